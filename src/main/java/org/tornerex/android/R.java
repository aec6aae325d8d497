package org.tornerex.android;

public final class R {
	public static final class array {
		public static final int color_flags_titles=0x7f050000;
		public static final int color_flags_values=0x7f050001;
	}
	public static final class attr {
	}
	public static final class drawable {
		public static final int expander_ic_maximized=0x7f020000;
		public static final int ic_menu_account_list=0x7f020001;
		public static final int ic_menu_allfriends=0x7f020002;
		public static final int ic_menu_compose=0x7f020003;
		public static final int ic_menu_home=0x7f020004;
		public static final int ic_menu_refresh=0x7f020005;
		public static final int icon=0x7f020006;
		public static final int message_entry_border=0x7f020007;
		public static final int old_message_entry_border=0x7f020008;
		public static final int title_logo=0x7f020009;
		public static final int title_logo_small=0x7f02000a;
	}
	public static final class id {
		public static final int button_login=0x7f070003;
		public static final int button_post_message=0x7f070006;
		public static final int button_send_message=0x7f070009;
		public static final int color_flag_chooser=0x7f070007;
		public static final int main_scroll_view=0x7f070000;
		public static final int menu_login_window_about=0x7f070010;
		public static final int menu_login_window_login=0x7f07000e;
		public static final int menu_login_window_settings=0x7f07000f;
		public static final int menu_posts_window_about=0x7f070014;
		public static final int menu_posts_window_post_message=0x7f070011;
		public static final int menu_posts_window_refresh=0x7f070012;
		public static final int menu_posts_window_settings=0x7f070013;
		public static final int menu_write_post_window_about=0x7f070017;
		public static final int menu_write_post_window_send_message=0x7f070015;
		public static final int menu_write_post_window_settings=0x7f070016;
		public static final int posts_list=0x7f070005;
		public static final int posts_list_scroll=0x7f070004;
		public static final int tf_message=0x7f070008;
		public static final int tf_password=0x7f070002;
		public static final int tf_username=0x7f070001;
		public static final int web_view=0x7f07000d;
		public static final int web_view_progress=0x7f07000c;
		public static final int wsradiobuttondropdown_button_arrow=0x7f07000b;
		public static final int wsradiobuttondropdown_tf_currentvalue=0x7f07000a;
	}
	public static final class layout {
		public static final int about=0x7f030000;
		public static final int login_window=0x7f030001;
		public static final int main=0x7f030002;
		public static final int message_entry=0x7f030003;
		public static final int posts_window=0x7f030004;
		public static final int settings=0x7f030005;
		public static final int settings_window=0x7f030006;
		public static final int write_post_window=0x7f030007;
		public static final int wsradiobuttondropdown=0x7f030008;
		public static final int wswebview=0x7f030009;
	}
	public static final class menu {
		public static final int login_window=0x7f060000;
		public static final int posts_window=0x7f060001;
		public static final int write_post_window=0x7f060002;
	}
	public static final class string {
		public static final int about=0x7f04001f;
		public static final int about_message=0x7f040003;
		public static final int app_name=0x7f040000;
		public static final int cancel=0x7f040002;
		public static final int color_flag_chooser=0x7f040016;
		public static final int description=0x7f04000c;
		public static final int donate_url=0x7f04000a;
		public static final int dropdown_title=0x7f040004;
		public static final int error_credentials_invalid=0x7f040024;
		public static final int error_message_missing=0x7f040025;
		public static final int error_password_missing=0x7f040023;
		public static final int error_posting_failure=0x7f040028;
		public static final int error_refresh_failure=0x7f040027;
		public static final int error_token_invalid=0x7f040026;
		public static final int error_username_missing=0x7f040022;
		public static final int general_settings=0x7f040021;
		public static final int login=0x7f040010;
		public static final int message=0x7f040015;
		public static final int name=0x7f04000b;
		public static final int no=0x7f040006;
		public static final int ok=0x7f040001;
		public static final int page_loaded=0x7f040008;
		public static final int page_loading=0x7f040007;
		public static final int password=0x7f04000f;
		public static final int post_message=0x7f040011;
		public static final int post_message_menu=0x7f040012;
		public static final int refresh=0x7f040020;
		public static final int send_message=0x7f040013;
		public static final int send_message_menu=0x7f040014;
		public static final int setting_auto_login_description=0x7f04001d;
		public static final int setting_auto_login_title=0x7f04001c;
		public static final int setting_donate_url_description=0x7f040019;
		public static final int setting_donate_url_title=0x7f040018;
		public static final int setting_website_url_description=0x7f04001b;
		public static final int setting_website_url_title=0x7f04001a;
		public static final int settings=0x7f04001e;
		public static final int tf_message_hint=0x7f040017;
		public static final int username=0x7f04000e;
		public static final int website_url=0x7f040009;
		public static final int welcome=0x7f04000d;
		public static final int yes=0x7f040005;
	}
}
