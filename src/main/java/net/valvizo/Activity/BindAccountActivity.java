/*
 * Screen for linking and unlinking third-party social accounts to the signed-in user. On create it
 * reads the cached UserInfo, deserializes its snslist JSON into thirdUserList and shows a nickname
 * for each bound platform. Each platform button acts on its own text: when it reads 解除绑定 a tap
 * unbinds, otherwise it starts a ShareSDK login whose success callback posts the bind request.
 * thirdUserList is the state shared by these paths, and it is written back into the cached
 * UserInfo only in onDestroy.
 */
package net.valvizo.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.turbomanage.httpclient.HttpResponse;
import com.turbomanage.httpclient.ParameterMap;

import java.util.ArrayList;
import java.util.List;

import net.valvizo.util.CacheUtils;
import net.valvizo.util.Config;
import net.valvizo.util.FastJsonTools;
import net.valvizo.user.utils.ThirdLoginUtils;
import net.valvizo.api.AccountApi;
import net.valvizo.bean.ThirdUserInfo;
import net.valvizo.bean.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定第三方账户界面
 */
public class BindAccountActivity extends Activity {
	/**
	 * Bound accounts, holding at most one entry per platform after updateBindUi runs. Stays null
	 * until a restore or a bind fills it.
	 */
	List<ThirdUserInfo> thirdUserList;
	private UserInfo userInfo;
	/**
	 * Client for the bind and unbind POSTs. It is created in loadThirdLoginInfo, so neither
	 * request can run before onCreate.
	 */
	private AccountApi requestClient;
	private ThirdLoginUtils thirdLoginUtils;
	private TextView sinaNicknameText;
	private TextView qqNicknameText;
	private TextView tencentWeiboNicknameText;
	private TextView renrenNicknameText;
	private ImageButton backButton;
	private Button sinaBindButton;
	private Button qqBindButton;
	private Button tencentWeiboBindButton;
	private Button renrenBindButton;
	private BindClickListener bindClickListener;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindaccount);
		// Views are found before accounts are restored because restoreBoundAccounts writes
		// nickname text into them.
		initViews();
		loadThirdLoginInfo();
		initListeners();
	}
	private void initViews() {
		sinaNicknameText = (TextView) findViewById(R.id.txt_sina_nickname);
		qqNicknameText = (TextView) findViewById(R.id.txt_tengcentqq_nickname);
		tencentWeiboNicknameText = (TextView) findViewById(R.id.txt_tengcentweibo_nickname);
		renrenNicknameText = (TextView) findViewById(R.id.txt_renren_nickname);

		sinaBindButton = (Button) findViewById(R.id.btn_sina_bind);
		qqBindButton = (Button) findViewById(R.id.btn_tengcentqq_bind);
		tencentWeiboBindButton = (Button) findViewById(R.id.btn_tengcentweibo_bind);
		renrenBindButton = (Button) findViewById(R.id.btn_renren_bind);

		backButton = (ImageButton) this.findViewById(R.id.btnback);
	}
	
	private void loadThirdLoginInfo() {
		// May be null when nothing is cached; restoreBoundAccounts and onDestroy then do nothing,
		// and unbindAccount sends no request.
		userInfo = CacheUtils.getThirdLoginInfo();
		requestClient=new AccountApi();
		restoreBoundAccounts();
	}
	
	@Override
	protected void onDestroy() {
		// Serializes the current list back into snslist before caching, so binds and unbinds made
		// on this screen are kept.
		if (userInfo != null) {
			String snsListStr = FastJsonTools.toJSONStr(thirdUserList);
			userInfo.setSnslist(snsListStr);
			CacheUtils.setThirdLoginInfo(userInfo);
		}
		super.onDestroy();
	}
	
	/**
	 * 绑定账户
	 * 
	 * @param bitmapUrl
	 * @param platform
	 */
	final void bindAccount(String bitmapUrl,Platform platform) {
		// All of these come from the platform's local auth database, which the login that just
		// succeeded filled in.
		final String nickName = platform.getDb().getUserName();
		final String name = platform.getName();
		final String token = platform.getDb().getToken();
		final String userId = platform.getDb().getUserId();
		String fuss = CacheUtils.getFuss();
		// Without a cached fuss no request is sent and the rows stay unchanged.
		if (!TextUtils.isEmpty(fuss)) {
			ParameterMap params = new ParameterMap();
			params.put("uimg", bitmapUrl);//绑定的时候要把用户头像一并传过去
			params.put("nickname", nickName);
			params.put("snstoken", token);
			params.put("snstype", name);
			params.put("snsid", userId);
			params.put("fuss", fuss);

			/** 发起网络请求 */
			requestClient.bindAccount(Config.urlbind, params,
					new AccountApi.ResultCallBack() {

						@Override
						protected void bussiness(HttpResponse httpResponse) {

							JSONObject json = null;
							try {
								json = new JSONObject(httpResponse
										.getBodyAsString());
								boolean result = json
										.getBoolean(Constant.BindAccount.SUCCESS);
								// On success a new entry with ismain 0 is built. updateBindUi
								// first removes any older entry of the same type and resets that
								// row; then the entry is added and the row shows the nickname and
								// the unbind text. A false flag or an unparseable body changes
								// nothing.
								if (result) {
									/** 显示绑定在UI上面 */
									ThirdUserInfo info = new ThirdUserInfo();
									info.setIsmain(0);
									info.setNickname(nickName);
									info.setSnsid(userId);
									info.setSnstoken(token);
									info.setSnstype(name);
									/** 更新绑定UI */
									updateBindUi(name);
									if (thirdUserList == null) {
										thirdUserList = new ArrayList<ThirdUserInfo>();
									}
									thirdUserList.add(info);
									showBoundNickname(info);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}
	
	/**
	 * 恢复已绑定账户
	 */
	private void restoreBoundAccounts() {
		// Entries whose snstype matches none of the four platforms stay in the list but are shown
		// nowhere.
		if (userInfo != null) {
			String snslist = userInfo.getSnslist();
			if (!TextUtils.isEmpty(snslist)) {
				thirdUserList = FastJsonTools.deserializeObjectList(snslist,
						ThirdUserInfo.class);
				if (thirdUserList != null && thirdUserList.size() > 0) {
					for (int i = 0; i < thirdUserList.size(); i++) {
						showBoundNickname(thirdUserList.get(i));
					}
				}
			}
		}
	}

	/**
	 * 显示绑定的账户
	 * 
	 * @param thirdUserInfo
	 */
	private void showBoundNickname(ThirdUserInfo thirdUserInfo) {

		// An entry with ismain 1 hides its button, so that account cannot be unbound from this
		// screen. Other entries switch the button text to 解除绑定, which BindClickListener later
		// reads as the bound state.
		if (thirdUserInfo != null) {
			if (SinaWeibo.NAME.equals(thirdUserInfo.getSnstype())) {/** 新浪微博 */
				sinaNicknameText.setVisibility(View.VISIBLE);
				sinaNicknameText.setText("(" + thirdUserInfo.getNickname()
						+ ")");
				if (thirdUserInfo.getIsmain() == 1) {
					sinaBindButton.setVisibility(View.GONE);
				} else {
					sinaBindButton.setText("解除绑定");
				}
			} else if (QZone.NAME.equals(thirdUserInfo.getSnstype())) {/** 腾讯QQ */
				qqNicknameText.setVisibility(View.VISIBLE);
				qqNicknameText.setText("(" + thirdUserInfo.getNickname() + ")");
				if (thirdUserInfo.getIsmain() == 1) {
					qqBindButton.setVisibility(View.GONE);
				} else {
					qqBindButton.setText("解除绑定");
				}
			} else if (Renren.NAME.equals(thirdUserInfo.getSnstype())) {/** 人人网 */
				renrenNicknameText.setVisibility(View.VISIBLE);
				renrenNicknameText.setText("("
						+ thirdUserInfo.getNickname() + ")");
				if (thirdUserInfo.getIsmain() == 1) {
					renrenBindButton.setVisibility(View.GONE);
				} else {
					renrenBindButton.setText("解除绑定");
				}
			} else if (TencentWeibo.NAME.equals(thirdUserInfo
					.getSnstype())) {/** 腾讯微博 */
				tencentWeiboNicknameText.setVisibility(View.VISIBLE);
				tencentWeiboNicknameText.setText("("
						+ thirdUserInfo.getNickname() + ")");
				if (thirdUserInfo.getIsmain() == 1) {
					tencentWeiboBindButton.setVisibility(View.GONE);
				} else {
					tencentWeiboBindButton.setText("解除绑定");
				}
			} 
		}
	}
	
	/** 绑定按钮点击实现 */
	private class BindClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The current button text decides the action, so the text set by showBoundNickname and
			// updateBindUi is the only bind state the click path checks.
			if (v.getId() == R.id.btn_sina_bind) {
				if ("解除绑定".equals(sinaBindButton.getText()
						.toString())) {
					unbindAccount(SinaWeibo.NAME);
				} else {
					startLogin(SinaWeibo.NAME);
				}
			} else if (v.getId() == R.id.btn_tengcentqq_bind) {
				if ("解除绑定".equals(qqBindButton.getText()
						.toString())) {
					unbindAccount(QZone.NAME);
				} else {
					startLogin(QZone.NAME);
				}
			} else if (v.getId() == R.id.btn_tengcentweibo_bind) {
				if ("解除绑定".equals(tencentWeiboBindButton
						.getText().toString())) {
					unbindAccount(TencentWeibo.NAME);
				} else {
					startLogin(TencentWeibo.NAME);
				}
			} else if (v.getId() == R.id.btn_renren_bind) {
				if ("解除绑定".equals(renrenBindButton.getText()
						.toString())) {
					unbindAccount(Renren.NAME);
				} else {
					startLogin(Renren.NAME);
				}
			} else if (v.getId() == R.id.btnback) {
				BindAccountActivity.this.finish();
			}
		}
	}
	
	private void startLogin(String snsType) {
		// Each tap creates a new ThirdLoginUtils that reports to loginCallBack.
		thirdLoginUtils = new ThirdLoginUtils(loginCallBack);
		thirdLoginUtils.login(this, snsType);
	}
	
	/**
	 * 更新绑定UI
	 * 
	 * @param snsType
	 */
	private void updateBindUi(String snsType) {
		
		// Removes every entry of this type, and i-- after a removal stops the loop from skipping
		// the element that shifts into slot i. For [sina, sina, qq] with sina: removing at 0
		// leaves [sina, qq] and i returns to 0, the second removal leaves [qq], and qq does not
		// match.
		if (thirdUserList != null && thirdUserList.size() > 0) {
			for (int i = 0; i < thirdUserList.size(); i++) {
				ThirdUserInfo info= thirdUserList.get(i);
				if(thirdUserList!=null&&snsType.equals(info.getSnstype())){
					thirdUserList.remove(info);
					i--;
				}
			}
		}
			
		// Then resets that platform's row to the unbound look; an unknown type changes only the
		// list.
		if (SinaWeibo.NAME.equals(snsType)) {
			sinaNicknameText.setVisibility(View.GONE);
			sinaBindButton.setText("绑定");
		} else if (QZone.NAME.equals(snsType)) {
			qqNicknameText.setVisibility(View.GONE);
			qqBindButton.setText("绑定");
		} else if (Renren.NAME.equals(snsType)) {
			renrenNicknameText.setVisibility(View.GONE);
			renrenBindButton.setText("绑定");
		} else if (TencentWeibo.NAME.equals(snsType)) {
			tencentWeiboNicknameText.setVisibility(View.GONE);
			tencentWeiboBindButton.setText("绑定");
		} 
	}
	
	private void initListeners() {
		bindClickListener = new BindClickListener();
		sinaBindButton.setOnClickListener(bindClickListener);
		qqBindButton.setOnClickListener(bindClickListener);
		tencentWeiboBindButton.setOnClickListener(bindClickListener);
		renrenBindButton.setOnClickListener(bindClickListener);
		backButton.setOnClickListener(bindClickListener);
	}
	
	
	/**
	 * 第三方登陆监听回调
	 */
	private LoginListener loginCallBack = new LoginListener() {

		@Override
		public void loginSuccess(final Platform platform) {
			// Both callbacks move to the UI thread before they touch views or start the bind.
			if (BindAccountActivity.this != null) {
				BindAccountActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String bitmapurl=platform.getDb().getUserIcon();
						/** 绑定账户 */
						bindAccount(bitmapurl,platform);
						// This toast shows whether or not bindAccount goes on to send a request.
						Toast.makeText(BindAccountActivity.this, "授权成功",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		}

		@Override
		public void loginError(Platform platform) {
			if (BindAccountActivity.this != null) {
				BindAccountActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(BindAccountActivity.this, "授权失败",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	};
	
	/**
	 * 解除绑定账户
	 * 
	 * @param snsType
	 */
	private void unbindAccount(final String snsType) {

		// Only the first entry of the given type is sent for unbinding, because break stops the
		// loop after it. Nothing happens when the list is empty or userInfo is null. Here fuss
		// comes from the cached UserInfo, whereas bindAccount takes it from CacheUtils.getFuss.
		if (thirdUserList != null && thirdUserList.size() > 0&&userInfo!=null) {
			for (int i = 0; i < thirdUserList.size(); i++) {
				ThirdUserInfo info = thirdUserList.get(i);
				if (info != null && snsType.equals(info.getSnstype())) {
					String fuss = userInfo.getFuss();			

					ParameterMap params = new ParameterMap();
					params.put("snstoken", info.getSnstoken());
					params.put("snstype", info.getSnstype());
					params.put("snsid", info.getSnsid());
					params.put("fuss", fuss);

					/** 发起网络请求 */
					requestClient.unbindAccount(Config.urlunbind, params,
							new AccountApi.ResultCallBack() {
								protected void bussiness(HttpResponse httpResponse) {
									try {
										String content = httpResponse.getBodyAsString();
										JSONObject json = new JSONObject(content);
										boolean result = json
												.getBoolean(Constant.UnbindAccount.SUCCESS);
										// Only a true flag resets the row. A false flag, bad JSON
										// or any other exception shows 解除绑定异常 and leaves the row
										// looking bound.
										if (result) {
											updateBindUi(snsType);
										} else {
											Toast.makeText(BindAccountActivity.this,
													"解除绑定异常", Toast.LENGTH_SHORT)
													.show();
										}
									} catch (Exception e) {
										e.printStackTrace();
										Toast.makeText(BindAccountActivity.this,
												"解除绑定异常", Toast.LENGTH_SHORT)
												.show();
									}
								}
							});
					break;
				}
			}
		}

	}
}
