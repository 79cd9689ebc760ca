/*
 * Gathers the app's string resource ids under ClassroomRes.StringRes, so callers such as
 * ClassroomPlayer refer to StringRes.name instead of R.string.name. Each constant is a plain int
 * id copied from the generated R class, and no text is held here.
 */
package com.obdera.classroom;

/**
 * @category 统一管理文字的类
 */
public final class ClassroomRes {
	
	/**
	 * Holds only static final int copies of R.string ids. Each field takes the id the build
	 * assigns to the string resource with the same name, so removing or renaming that resource
	 * makes the matching line here fail to compile until it is updated.
	 */
	public static final class StringRes {
		
		public static final int global_error_params = R.string.global_error_params;
		
		public static final int global_no_space = R.string.global_no_space;

		public static final int global_uploading = R.string.global_uploading;

		public static final int global_play_use_wifi = R.string.global_play_use_wifi;
		
		public static final int global_please_insert_sdcard = R.string.global_please_insert_sdcard;
		
		public static final int global_please_use_wifi = R.string.global_please_use_wifi;
		
		/**
		 * Field names mirror resource names one to one, so adding a new string means adding both
		 * the resource and a line here with the same name.
		 */
		public static final int update = R.string.update;

		public static final int update_force = R.string.update_force;

		public static final int storage_warning = R.string.storage_warning;

		public static final int action_settings = R.string.action_settings;
		
		public static final int app_name = R.string.app_name;

		public static final int hello_world = R.string.hello_world;
		
		public static final int notif_text = R.string.notif_text;

		public static final int notif_title = R.string.notif_title;

		public static final int notif_server_starting = R.string.notif_server_starting;

		public static final int nsd_servername_postfix = R.string.nsd_servername_postfix;
		
		public static final int generic_error = R.string.generic_error;
		
		public static final int generic_server_down = R.string.generic_server_down;
		
		public static final int read_error = R.string.read_error;
		
		public static final int file_notexists = R.string.file_notexists;
		
		public static final int mp4file_notexists = R.string.mp4file_notexists;
		
		/**
		 * ClassroomPlayer passes this id and player_error_not_found_file to
		 * ToastUtil.showMessageRes. The first is used when a downloaded video fails to decrypt and
		 * no network is available; the second is used when reading that file throws IOException.
		 */
		public static final int player_error_not_found_decrypt_file = R.string.player_error_not_found_decrypt_file;
		
		public static final int player_error_not_found_file = R.string.player_error_not_found_file;

		public static final int cancel = R.string.cancel;
		
		public static final int download_no_space = R.string.download_no_space;
		
		public static final int about_title = R.string.about_title;

		public static final int feedback_title = R.string.feedback_title;

		public static final int feedback_error = R.string.feedback_error;

		public static final int feedback_success = R.string.feedback_success;

		public static final int recommand_title = R.string.recommand_title;
		
		/**
		 * The xlistview_ ids form one group by prefix. Each is an int id, not the text, so it must
		 * be resolved through a Context (for example getString) before it is shown.
		 */
		public static final int xlistview_header_hint_normal = R.string.xlistview_header_hint_normal;

		public static final int xlistview_header_hint_ready = R.string.xlistview_header_hint_ready;

		public static final int xlistview_header_hint_loading = R.string.xlistview_header_hint_loading;

		public static final int xlistview_footer_hint_ready = R.string.xlistview_footer_hint_ready;

		public static final int xlistview_footer_hint_normal = R.string.xlistview_footer_hint_normal;

		public static final int xlistview_header_last_time = R.string.xlistview_header_last_time;

		public static final int xlistview_updated_at = R.string.xlistview_updated_at;

		public static final int xlistview_updated_just_now = R.string.xlistview_updated_just_now;

		public static final int xlistview_not_updated_yet = R.string.xlistview_not_updated_yet;

		public static final int xlistview_time_error = R.string.xlistview_time_error;

		public static final int player_error_timelist = R.string.player_error_timelist;

		public static final int about_error_not_found_file = R.string.about_error_not_found_file;

		public static final int player_load_rtsp = R.string.player_load_rtsp;

		public static final int player_load_net_check = R.string.player_load_net_check;

		public static final int player_min_font = R.string.player_min_font;

		public static final int player_max_font = R.string.player_max_font;

		public static final int player_load_audio = R.string.player_load_audio;

		/**
		 * The field keeps the resource's exact name, player_load_timeou. A field name here must
		 * match an existing R.string member, or the class does not compile.
		 */
		public static final int player_load_timeou = R.string.player_load_timeou;

		public static final int player_error_paper = R.string.player_error_paper;

		public static final int player_error_timelist_parse = R.string.player_error_timelist_parse;

		public static final int player_error_not_found_paper = R.string.player_error_not_found_paper;

		public static final int player_error_old_paper = R.string.player_error_old_paper;

		public static final int player_error_new_paper = R.string.player_error_new_paper;

		public static final int player_error_decrypt_paper = R.string.player_error_decrypt_paper;

		public static final int no_internet = R.string.no_internet;

		/**
		 * Like the rest, this holds a resource id, so comparing two of these constants compares
		 * ids, not message text.
		 */
		public static final int player_error_decrypt = R.string.player_error_decrypt;
	}
}
