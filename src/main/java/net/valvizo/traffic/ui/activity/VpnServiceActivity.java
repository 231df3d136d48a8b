/*
 * Controls the proxy VPN and the image compression level. The VPN row stops or starts the service
 * through MainApplication.getMiniServer(), choosing by the shared flag
 * NetProxyVpn.VPN_PROXY_STATE; when system consent is still needed, the start is deferred to
 * onActivityResult. The four compression rows store a level from 0 to 3 in the imageCompressValue
 * preference, move the checkmark, and call submitServer, which sends a matching quality code on a
 * background thread. initView runs in both onCreate and onResume, so labels follow the flag and
 * the preference each time the screen shows.
 */
package net.valvizo.traffic.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.umeng.analytics.MobclickAgent;

import net.valvizo.Activity.R;
import net.valvizo.app.MainApplication;
import net.valvizo.app.api.ValvizoHttpApi;
import net.valvizo.common.preference.PreferencesUtils;
import net.valvizo.common.utils.NetUtils;
import net.valvizo.common.utils.StringUtils;
import net.valvizo.proxy.NetProxyVpn;

public class VpnServiceActivity extends Activity {

    @InjectView(R.id.vpn_service_status_tv)
    TextView vpnServiceStatusTv;
    @InjectView(R.id.vpn_service_layout)
    RelativeLayout vpnServiceLayout;
    @InjectView(R.id.image_compression_value_tv)
    TextView imageCompressionValueTv;
    @InjectView(R.id.high_layout)
    RelativeLayout highLayout;
    @InjectView(R.id.middle_layout)
    RelativeLayout middleLayout;
    @InjectView(R.id.net_test_layout)
    RelativeLayout netTestLayout;
    @InjectView(R.id.signal_layout)
    RelativeLayout signalLayout;
    @InjectView(R.id.original_sel_iv)
    ImageView originalSelIv;
    @InjectView(R.id.high_sel_iv)
    ImageView highSelIv;
    @InjectView(R.id.middle_sel_iv)
    ImageView middleSelIv;
    @InjectView(R.id.low_sel_iv)
    ImageView lowSelIv;
    @InjectView(R.id.low_layout)
    RelativeLayout lowLayout;
    @InjectView(R.id.original_layout)
    RelativeLayout originalLayout;
    private PreferencesUtils prefUtils = PreferencesUtils.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vpn_service);
        ButterKnife.inject(this);
        initView();
    }

    /**
     * The status label names the action a tap will take: the close text while the flag is set, the
     * open text otherwise.
     */
    private void initView() {
        if (NetProxyVpn.VPN_PROXY_STATE) {
            vpnServiceStatusTv.setText(getString(R.string.vpn_service_close));
        } else {
            vpnServiceStatusTv.setText(getString(R.string.vpn_service_open));
        }
        // Stopping runs with no checks. Starting is refused with a toast while on Wi-Fi, without
        // any network, or below API level 14, where Android's VpnService first appeared.
        vpnServiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetProxyVpn.VPN_PROXY_STATE) {
                    Toast.makeText(v.getContext(), R.string.service_stop_tip, Toast.LENGTH_SHORT).show();
                    MainApplication.getMiniServer().stopVpn();
                    vpnServiceStatusTv.setText(getString(R.string.vpn_service_open));
                } else {
                    // Logged before the checks, so refused attempts are counted too.
                    MobclickAgent.onEvent(VpnServiceActivity.this, "open_vpn");
                    // Wi-Fi is tested first, so a Wi-Fi connection gets the Wi-Fi message even
                    // though a network is available.
                    if (NetUtils.isWifiContected()) {
                        Toast.makeText(v.getContext(), R.string.wifi_stop_service, Toast.LENGTH_SHORT).show();
                    } else if (!NetUtils.isNetContect()) {
                        Toast.makeText(v.getContext(), R.string.network_tip, Toast.LENGTH_SHORT).show();
                    } else if (android.os.Build.VERSION.SDK_INT < 14) {
                        Toast.makeText(v.getContext(), R.string.android_sdk_tip, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(v.getContext(), R.string.service_start_tip, Toast.LENGTH_SHORT).show();
                        // When prepareVpn returns an intent, it is launched with request code 0
                        // and the start happens in onActivityResult. A null result starts the
                        // service right away.
                        Intent intent = MainApplication.getMiniServer().prepareVpn();
                        if (intent != null) {
                            startActivityForResult(intent, 0);
                        } else {
                            MainApplication.getMiniServer().startVpn();
                        }
                        // The label switches to close before any consent result is known;
                        // onActivityResult sets it again once the outcome arrives.
                        vpnServiceStatusTv.setText(getString(R.string.vpn_service_close));
                    }
                }
            }
        });

        // Stored as a string with a default of "1", so the high option is selected when nothing
        // was saved. A number outside 0 to 3 leaves every checkmark unchanged.
        int clicknum = Integer.valueOf(PreferencesUtils.getInstance().getString("imageCompressValue", "1"));
        // The mapping is 0 to original, 1 to high, 2 to middle and 3 to low, the same as the four
        // row handlers below.
        switch (clicknum) {
            case 0:
                originalSelIv.setVisibility(View.VISIBLE);
                imageCompressionValueTv.setText(R.string.original);
                break;
            case 1:
                highSelIv.setVisibility(View.VISIBLE);
                imageCompressionValueTv.setText(R.string.high);
                break;
            case 2:
                middleSelIv.setVisibility(View.VISIBLE);
                imageCompressionValueTv.setText(R.string.middle);
                break;
            case 3:
                lowSelIv.setVisibility(View.VISIBLE);
                imageCompressionValueTv.setText(R.string.low);
                break;
            default:
                break;
        }
        originalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four option handlers follow the same order: hide every checkmark, save the
                // level, update the label and their own checkmark, then submit. Clearing first
                // keeps a single checkmark visible.
                clearCompressSelView();
                PreferencesUtils.getInstance().putString("imageCompressValue", "0");
                imageCompressionValueTv.setText(R.string.original);
                originalSelIv.setVisibility(View.VISIBLE);
                submitServer();
            }
        });

        highLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCompressSelView();
                PreferencesUtils.getInstance().putString("imageCompressValue", "1");
                imageCompressionValueTv.setText(R.string.high);
                highSelIv.setVisibility(View.VISIBLE);
                submitServer();
            }
        });
        middleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCompressSelView();
                PreferencesUtils.getInstance().putString("imageCompressValue", "2");
                imageCompressionValueTv.setText(R.string.middle);
                middleSelIv.setVisibility(View.VISIBLE);
                submitServer();
            }
        });
        lowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCompressSelView();
                PreferencesUtils.getInstance().putString("imageCompressValue", "3");
                imageCompressionValueTv.setText(R.string.low);
                lowSelIv.setVisibility(View.VISIBLE);
                submitServer();
            }
        });
        netTestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VpnServiceActivity.this, NetworkTestActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        signalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(VpnServiceActivity.this, GsmSignalActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
    }

    /**
     * Hides all four checkmarks; the caller then shows the chosen one.
     */
    private void clearCompressSelView() {
        originalSelIv.setVisibility(View.GONE);
        highSelIv.setVisibility(View.GONE);
        middleSelIv.setVisibility(View.GONE);
        lowSelIv.setVisibility(View.GONE);
    }

    /**
     * Starts a new thread on each call, so the network request stays off the UI thread. It reads
     * the level from preferences at run time rather than receiving it as an argument.
     */
    public void submitServer() {
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    if (NetUtils.isNetContect()) {
                        PreferencesUtils pUtils = PreferencesUtils.getInstance();
                        String userId = pUtils.getString("ValvizoUserId", "");
                        String host = pUtils.getString("ValvizoProxyHost", "");
                        String port = pUtils.getString("ValvizoProxyPort", "");
                        String compressValue = pUtils.getString("imageCompressValue", "1");
                        // Nothing is sent without a stored user id. Empty host or port strings are
                        // passed on as they are.
                        if (StringUtils.isNotEmpty(userId)) {
                            String imagequalityToserver = "";
                            // The server scale runs the other way: the code sent is 3 minus the
                            // local level. For example, local "1" (high, the default) sends "2",
                            // and "3" (low) sends "0". Any other stored value sends an empty
                            // string.
                            if (compressValue.equals("0")) {
                                imagequalityToserver = "3";
                            } else if (compressValue.equals("1")) {
                                imagequalityToserver = "2";
                            } else if (compressValue.equals("2")) {
                                imagequalityToserver = "1";
                            } else if (compressValue.equals("3")) {
                                imagequalityToserver = "0";
                            }

                            ValvizoHttpApi hApi = ValvizoHttpApi.getInstance();
                            hApi.imgquality(userId, imagequalityToserver, host, port);
                        }
                    }
                } catch (Exception e) {
                    // Failures are only printed, and the local preference keeps the new level
                    // whether or not the server received it.
                    e.printStackTrace();
                }
            }
        };

        t.start();
    }

    /**
     * Handles the result of the consent screen launched with request code 0; the request code
     * itself is not checked. On RESULT_OK the service is toggled against the current flag, which
     * is normally off at that point, so it starts. Other results change nothing.
     */
    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        try {
            if (result == RESULT_OK) {
                if (NetProxyVpn.VPN_PROXY_STATE) {
                    MainApplication.getMiniServer().stopVpn();
                    vpnServiceStatusTv.setText(getString(R.string.vpn_service_open));
                } else {
                    MainApplication.getMiniServer().startVpn();
                    vpnServiceStatusTv.setText(getString(R.string.vpn_service_close));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // After an exception the label is rebuilt from the flag, so it matches the service's
            // actual state rather than the text set before consent.
            vpnServiceStatusTv.setText(getString(NetProxyVpn.VPN_PROXY_STATE
                    ? R.string.vpn_service_close : R.string.vpn_service_open));
        }
    }

    @Override
    protected void onResume() {
        // Re-reads the flag and preference so a VPN stopped elsewhere shows correctly. It also
        // attaches all the click listeners again.
        initView();
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume so Umeng analytics can time this page.
        MobclickAgent.onPause(this);
    }
}
