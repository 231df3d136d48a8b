/*
 * Shows the traffictipset layout with a single back button. Both that button and the hardware back
 * key start PackageCheckActivity, then finish this screen with a right-slide animation.
 */
package net.valvizo.traffic.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import net.valvizo.Activity.R;

/**
 * 流量套餐tip提示界面
 *
 */
public class PackageTipSet extends Activity {

    private ImageButton btnback;
    private View.OnClickListener on_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.traffictipset);
        findview();
        btnOnClickListener();
        btnback.setOnClickListener(on_back);
    }

    /**
     * onCreate calls this after findview and before attaching the listener, because
     * setOnClickListener reads on_back at that moment.
     */
    private void btnOnClickListener() {
        on_back = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent it = new Intent(PackageTipSet.this,
                        PackageCheckActivity.class);
                startActivity(it);
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        };
    }

    private void findview() {
        btnback = (ImageButton) findViewById(R.id.btnback);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean boo ;
        // Matches on_back, so both exits land on PackageCheckActivity; returning true stops the
        // default back handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            Intent it = new Intent(PackageTipSet.this,
                                        PackageCheckActivity.class);
            startActivity(it);
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            boo = true;
        }else{
            boo = super.onKeyDown(keyCode, event);
        }
        return boo;
    }
}
