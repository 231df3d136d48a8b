package com.veltaZa;

import net.valvizo.Activity.R;

/** 红包和应用商店模块用到的资源 id: 每个字段就是同名的 R 值 (如 AppResources.Id.x 即 R.id.x) */
public class AppResources {

	/** 控件 id, R.id */
	public static final class Id {
		public static final int RllShakeagain = R.id.RllShakeagain;
		public static final int TextShakeagain = R.id.TextShakeagain;
		public static final int actv_searchname = R.id.actv_searchname;
		public static final int btn_cancle = R.id.btn_cancle;
		public static final int btn_delete = R.id.btn_delete;
		public static final int btn_download_now = R.id.btn_download_now;
		public static final int btn_downloadmanager = R.id.btn_downloadmanager;
		public static final int btn_exchange = R.id.btn_exchange;
		public static final int btn_redpacket = R.id.btn_redpacket;
		public static final int btn_save = R.id.btn_save;
		public static final int btn_shake = R.id.btn_shake;
		public static final int btn_single_choice1 = R.id.btn_single_choice1;
		public static final int btn_wait = R.id.btn_wait;
		public static final int btnback = R.id.btnback;
		public static final int btncancel = R.id.btncancel;
		public static final int cb_good = R.id.cb_good;
		public static final int current = R.id.current;
		public static final int float_image = R.id.float_image;
		public static final int hongbao_list = R.id.hongbao_list;
		public static final int horizon_view = R.id.horizon_view;
		public static final int img_appdetail_corner = R.id.img_appdetail_corner;
		public static final int img_guessicon = R.id.img_guessicon;
		public static final int img_guessicon_corner = R.id.img_guessicon_corner;
		public static final int imgv_appdetail_icon = R.id.imgv_appdetail_icon;
		public static final int iv_detailsbg = R.id.iv_detailsbg;
		public static final int left_backbutton = R.id.left_backbutton;
		public static final int llt_apptags = R.id.llt_apptags;
		public static final int llt_bottomlayoutone = R.id.llt_bottomlayoutone;
		public static final int llt_bottomlayouttwo = R.id.llt_bottomlayouttwo;
		public static final int llt_deletedownload = R.id.llt_deletedownload;
		public static final int llt_detail_imageviews = R.id.llt_detail_imageviews;
		public static final int llt_firstinstall = R.id.llt_firstinstall;
		public static final int llt_good = R.id.llt_good;
		public static final int llt_guess = R.id.llt_guess;
		public static final int llt_pausedownload = R.id.llt_pausedownload;
		public static final int llt_sharedownload = R.id.llt_sharedownload;
		public static final int llt_show_alert = R.id.llt_show_alert;
		public static final int lv_associate = R.id.lv_associate;
		public static final int lv_download = R.id.lv_download;
		public static final int lv_searchapps = R.id.lv_searchapps;
		public static final int lv_shake_result = R.id.lv_shake_result;
		public static final int pb_downloadprogressbar = R.id.pb_downloadprogressbar;
		public static final int pgb_showalert = R.id.pgb_showalert;
		public static final int redpackage_icon = R.id.redpackage_icon;
		public static final int rl_tags = R.id.rl_tags;
		public static final int rlt_advertising = R.id.rlt_advertising;
		public static final int rlt_bk = R.id.rlt_bk;
		public static final int rlt_nointernet_alert = R.id.rlt_nointernet_alert;
		public static final int rlt_serviceexception = R.id.rlt_serviceexception;
		public static final int search = R.id.search;
		public static final int shake_load = R.id.shake_load;
		public static final int shakeover = R.id.shakeover;
		public static final int start_lin = R.id.start_lin;
		public static final int tab_downedinfo = R.id.tab_downedinfo;
		public static final int tab_downinginfo = R.id.tab_downinginfo;
		public static final int tagview = R.id.tagview;
		public static final int totalpager = R.id.totalpager;
		public static final int tv_game = R.id.tv_game;
		public static final int txt_alert = R.id.txt_alert;
		public static final int txt_alert_content = R.id.txt_alert_content;
		public static final int txt_appcontentdowncount = R.id.txt_appcontentdowncount;
		public static final int txt_appcontentlanguage = R.id.txt_appcontentlanguage;
		public static final int txt_appcontentrwriter = R.id.txt_appcontentrwriter;
		public static final int txt_appcontentupdatetime = R.id.txt_appcontentupdatetime;
		public static final int txt_appcontentversion = R.id.txt_appcontentversion;
		public static final int txt_appdetail_appname = R.id.txt_appdetail_appname;
		public static final int txt_appdetail_appsize = R.id.txt_appdetail_appsize;
		public static final int txt_appdetail_apptraffic = R.id.txt_appdetail_apptraffic;
		public static final int txt_appdetail_sample = R.id.txt_appdetail_sample;
		public static final int txt_appdetail_tittle = R.id.txt_appdetail_tittle;
		public static final int txt_appdetailfind = R.id.txt_appdetailfind;
		public static final int txt_appdetailsbtn = R.id.txt_appdetailsbtn;
		public static final int txt_appintroduce_content = R.id.txt_appintroduce_content;
		public static final int txt_back_button = R.id.txt_back_button;
		public static final int txt_changed_image = R.id.txt_changed_image;
		public static final int txt_delete_search = R.id.txt_delete_search;
		public static final int txt_detailscontent = R.id.txt_detailscontent;
		public static final int txt_download_count = R.id.txt_download_count;
		public static final int txt_download_num = R.id.txt_download_num;
		public static final int txt_downloadbtn = R.id.txt_downloadbtn;
		public static final int txt_downloadedbtn = R.id.txt_downloadedbtn;
		public static final int txt_downloadingbtn = R.id.txt_downloadingbtn;
		public static final int txt_exchange_number = R.id.txt_exchange_number;
		public static final int txt_exchanged = R.id.txt_exchanged;
		public static final int txt_exchangeing = R.id.txt_exchangeing;
		public static final int txt_exchangeing_image = R.id.txt_exchangeing_image;
		public static final int txt_get_tracffic = R.id.txt_get_tracffic;
		public static final int txt_get_tracfficimage = R.id.txt_get_tracfficimage;
		public static final int txt_geted_tracffic = R.id.txt_geted_tracffic;
		public static final int txt_geted_tracfficimage = R.id.txt_geted_tracfficimage;
		public static final int txt_good = R.id.txt_good;
		public static final int txt_guessiconname = R.id.txt_guessiconname;
		public static final int txt_pausedownload = R.id.txt_pausedownload;
		public static final int txt_redpack_count = R.id.txt_redpack_count;
		public static final int txt_redpacket_number = R.id.txt_redpacket_number;
		public static final int txt_result = R.id.txt_result;
		public static final int txt_right_download = R.id.txt_right_download;
		public static final int txt_search_bar = R.id.txt_search_bar;
		public static final int txt_search_tip = R.id.txt_search_tip;
		public static final int txt_serviceexception = R.id.txt_serviceexception;
		public static final int txt_showalert = R.id.txt_showalert;
		public static final int viewgroup = R.id.viewgroup;
		public static final int viewpager = R.id.viewpager;
	}

	/** 控件 id, R.id */
	public static final class id {
		public static final int bigredpacket = R.id.bigredpacket;
		public static final int btnqqroom = R.id.btnqqroom;
		public static final int btnrenren = R.id.btnrenren;
		public static final int btnsina = R.id.btnsina;
		public static final int btntengxun = R.id.btntengxun;
		public static final int btnweixin = R.id.btnweixin;
		public static final int btnweixinfriends = R.id.btnweixinfriends;
		public static final int float_image = R.id.float_image;
		public static final int llt_goldnum = R.id.llt_goldnum;
		public static final int rlt_rpsharemain = R.id.rlt_rpsharemain;
		public static final int txt_back_button = R.id.txt_back_button;
		public static final int txt_cancelred = R.id.txt_cancelred;
		public static final int txt_firstalertcontent = R.id.txt_firstalertcontent;
		public static final int txt_lightsun = R.id.txt_lightsun;
		public static final int txt_red_main = R.id.txt_red_main;
		public static final int txt_red_main2 = R.id.txt_red_main2;
		public static final int txt_redpacketbottom = R.id.txt_redpacketbottom;
		public static final int txt_redpacketopen = R.id.txt_redpacketopen;
		public static final int txt_secondalertcontent = R.id.txt_secondalertcontent;
		public static final int wv_playhelp = R.id.wv_playhelp;
	}

	/** 布局, R.layout */
	public static final class LayoutRes {
		public static final int activity_downmanager = R.layout.activity_downmanager;
		public static final int activity_exchange_mainpage = R.layout.activity_exchange_mainpage;
		public static final int activity_floworshake_main = R.layout.activity_floworshake_main;
		public static final int activity_help_info = R.layout.activity_help_info;
		public static final int activity_redpacket = R.layout.activity_redpacket;
		public static final int activity_search_app = R.layout.activity_search_app;
		public static final int activity_shake = R.layout.activity_shake;
		public static final int activity_shake_result = R.layout.activity_shake_result;
		public static final int activity_traffic_mainpage = R.layout.activity_traffic_mainpage;
		public static final int customsharelayout = R.layout.customsharelayout;
		public static final int dialog_delete = R.layout.dialog_delete;
		public static final int downloadalert = R.layout.downloadalert;
		public static final int floatmenu = R.layout.floatmenu;
		public static final int fragment_app_detail = R.layout.fragment_app_detail;
		public static final int fragment_appdetails_item = R.layout.fragment_appdetails_item;
		public static final int fragment_special_details = R.layout.fragment_special_details;
		public static final int fragment_special_item_head = R.layout.fragment_special_item_head;
		public static final int hroizonimageview = R.layout.hroizonimageview;
		public static final int more_last = R.layout.more_last;
	}

	/** 布局, R.layout */
	public static final class Layout {
		public static final int tag = R.layout.tag;
	}

	/** 布局, R.layout */
	public static final class layout {
		public static final int activity_playguide = R.layout.activity_playguide;
		public static final int activity_rp_animation = R.layout.activity_rp_animation;
		public static final int activity_rp_main = R.layout.activity_rp_main;
		public static final int redpacketsharelayout = R.layout.redpacketsharelayout;
	}

	/** 字符串, R.string */
	public static final class StringRes {
		public static final int download = R.string.download;
		public static final int download_tip0 = R.string.download_tip0;
		public static final int download_tip1 = R.string.download_tip1;
		public static final int download_tip2 = R.string.download_tip2;
		public static final int download_tip3 = R.string.download_tip3;
		public static final int download_tip4 = R.string.download_tip4;
		public static final int manager_deleltesuccess = R.string.manager_deleltesuccess;
		public static final int manager_download = R.string.manager_download;
		public static final int manager_download_now = R.string.manager_download_now;
		public static final int manager_install = R.string.manager_install;
		public static final int manager_open = R.string.manager_open;
		public static final int nointernet = R.string.nointernet;
		public static final int veltaza_loading = R.string.veltaza_loading;
		public static final int veltaza_service_exception = R.string.veltaza_service_exception;
		public static final int vs_shake_result_count = R.string.vs_shake_result_count;
	}

	/** 颜色, R.color */
	public static final class ColorRes {
		public static final int radiobutton_textcolor_default = R.color.radiobutton_textcolor_default;
		public static final int text = R.color.text;
	}

	/** 颜色, R.color */
	public static final class Color {
		public static final int tag_txt = R.color.tag_txt;
	}

	/** 图片, R.drawable */
	public static final class Drawable2 {
		public static final int addflow2_adapter_bg = R.drawable.addflow2_adapter_bg;
		public static final int app_iconbackgroud = R.drawable.app_iconbackgroud;
		public static final int appdetail_more = R.drawable.appdetail_more;
		public static final int appdetail_packup = R.drawable.appdetail_packup;
		public static final int continuebtnbk = R.drawable.continuebtnbk;
		public static final int floatball = R.drawable.floatball;
		public static final int floatball_red = R.drawable.floatball_red;
		public static final int forum_tag_close = R.drawable.forum_tag_close;
		public static final int pasuebtnbk = R.drawable.pasuebtnbk;
		public static final int shake_again_click = R.drawable.shake_again_click;
		public static final int tag_bg = R.drawable.tag_bg;
		public static final int tagbkbk = R.drawable.tagbkbk;
	}

	/** 图片, R.drawable */
	public static final class drawable {
		public static final int eight = R.drawable.eight;
		public static final int five = R.drawable.five;
		public static final int floatball = R.drawable.floatball;
		public static final int floatball_red = R.drawable.floatball_red;
		public static final int four = R.drawable.four;
		public static final int mb = R.drawable.mb;
		public static final int nine = R.drawable.nine;
		public static final int one = R.drawable.one;
		public static final int seven = R.drawable.seven;
		public static final int six = R.drawable.six;
		public static final int ten = R.drawable.ten;
		public static final int three = R.drawable.three;
		public static final int two = R.drawable.two;
		public static final int zero = R.drawable.zero;
	}

	/** 动画, R.anim */
	public static final class Anim {
		public static final int hyperspace_jump = R.anim.hyperspace_jump;
		public static final int push_left_out = R.anim.push_left_out;
		public static final int scal_in = R.anim.scal_in;
		public static final int zoom_enter = R.anim.zoom_enter;
	}

	/** 动画, R.anim */
	public static final class Anim2 {
		public static final int base_slide_right_in = R.anim.base_slide_right_in;
	}

	/** 动画, R.anim */
	public static final class anim {
		public static final int rotateanim = R.anim.rotateanim;
	}

	/** raw 资源, R.raw */
	public static final class RawRes {
		public static final int shake_sound_male = R.raw.shake_sound_male;
	}
}
