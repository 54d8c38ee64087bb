package com.pelmebex.sanguo15;

public final class R {
	public static final class drawable {
		public static final int ic_launcher = 0x7f020000;
		public static final int icon = 0x7f020001;
		public static final int logo = 0x7f020002;
		public static final int mmface = 0x7f020003;
	}

	public static final class id {
		public static final int skipButton = 0x7f060000;
	}

	public static final class layout {
		public static final int video = 0x7f030000;
	}

	public static final class string {

		public static final int cancel = 0x7f040000;
		/** 完成按钮 */
		public static final int finish = 0x7f040001;
		/** 分享 */
		public static final int multi_share = 0x7f040005;

		// push
		public static final int push_tip = 0x7f040052;

		public static final int push_lottry = 0x7f040053;
		public static final int push_getReward = 0x7f040054;
		public static final int push_pour2 = 0x7f040055;
		public static final int push_king3 = 0x7f040056;
		public static final int push_mine4 = 0x7f040057;
		public static final int push_qunyinghui5 = 0x7f040058;
		// 提示
		public static final int confirm = 0x7f04005b;
		public static final int cancle = 0x7f04005a;
		public static final int game_exit = 0x7f040059;
		// 错误提示
		public static final int connect_timeout = 0x7f04005d;
		public static final int client_pro_error = 0x7f04005c;
		public static final int server_error = 0x7f04005e;
		public static final int other_error = 0x7f04005f;

		public static final int shake2share = 0x7f04000e;
		public static final int select_a_friend = 0x7f04000f;
		public static final int select_one_plat_at_least = 0x7f040008;
		public static final int share_completed = 0x7f040006;
		public static final int share_canceled = 0x7f040007;
		public static final int list_friends = 0x7f040009;
		public static final int weibo_oauth_regiseter = 0x7f040010;
		public static final int website = 0x7f040011;
		public static final int weibo_upload_content = 0x7f040012;
		public static final int google_plus_client_inavailable = 0x7f040014;
		public static final int instagram_client_inavailable = 0x7f040017;
		public static final int line_client_inavailable = 0x7f040019;

		public static final int kakaotalk_client_inavailable = 0x7f04001a;
		public static final int kakaostory_client_inavailable = 0x7f04001b;
		public static final int whatsapp_client_inavailable = 0x7f04001c;
		public static final int baidutieba_client_inavailable = 0x7f04001d;
		public static final int sinaweibo = 0x7f04001e;
		public static final int tencentweibo = 0x7f04001f;
		public static final int baidutieba = 0x7f04004a;
		public static final int renren = 0x7f040026;
		public static final int facebook = 0x7f040024;
		public static final int twitter = 0x7f040025;
		public static final int qzone = 0x7f040020;
		public static final int wechat = 0x7f040021;
		public static final int wechatmoments = 0x7f040022;
		public static final int wechatfavorite = 0x7f040023;

		public static final int email = 0x7f040028;
		public static final int shortmessage = 0x7f040029;
		public static final int line = 0x7f04003f;
		public static final int kakaotalk = 0x7f04003d;
		public static final int kakaostory = 0x7f04003e;
		public static final int whatsapp = 0x7f040041;
		public static final int bluetooth = 0x7f040040;

		public static final int share_to_qzone = 0x7f04004c;
		public static final int share_to_baidutieba = 0x7f04004b;

		public static final int qq_client_inavailable = 0x7f040015;
		public static final int wechat_client_inavailable = 0x7f040013;

		public static final int douban = 0x7f04002d;
		public static final int dropbox = 0x7f040037;
		public static final int evernote = 0x7f04002f;
		public static final int facebookmessenger = 0x7f040049;
		public static final int flickr = 0x7f040035;
		public static final int foursquare = 0x7f040032;
		public static final int googleplus = 0x7f040031;
		public static final int instagram = 0x7f040039;
		public static final int instapager_email_or_password_incorrect = 0x7f040048;
		public static final int instapaper = 0x7f040043;
		public static final int instapaper_email = 0x7f040044;
		public static final int instapaper_login = 0x7f040046;
		public static final int instapaper_logining = 0x7f040047;
		public static final int instapaper_pwd = 0x7f040045;
		public static final int kaixin = 0x7f040027;
		public static final int linkedin = 0x7f040030;
		public static final int mingdao = 0x7f04003c;
		public static final int mingdao_share_content = 0x7f04004e;
		public static final int neteasemicroblog = 0x7f04002c;
		public static final int pinterest = 0x7f040034;
		public static final int pinterest_client_inavailable = 0x7f040016;
		public static final int pocket = 0x7f040042;
		public static final int pull_to_refresh = 0x7f04000b;
		public static final int qq = 0x7f040033;
		public static final int refreshing = 0x7f04000d;
		public static final int release_to_refresh = 0x7f04000c;
		public static final int share = 0x7f040004;
		public static final int share_failed = 0x7f04000a;
		public static final int share_to = 0x7f040003;
		public static final int share_to_mingdao = 0x7f04004f;
		public static final int share_to_qq = 0x7f04004d;
		public static final int share_to_qzone_default = 0x7f040050;
		public static final int sharing = 0x7f040002;
		public static final int sohumicroblog = 0x7f04002a;
		public static final int sohusuishenkan = 0x7f04002b;
		public static final int tumblr = 0x7f040036;
		public static final int use_login_button = 0x7f040051;
		public static final int vkontakte = 0x7f040038;
		public static final int yixin = 0x7f04003a;
		public static final int yixin_client_inavailable = 0x7f040018;
		public static final int yixinmoments = 0x7f04003b;
		public static final int youdao = 0x7f04002e;

	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f050000;
		public static final int AppTheme = 0x7f050001;
	}
}
