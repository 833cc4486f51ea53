package org.ixrira.umeng_update_sdk;

public final class R {

	public static final class string {

		public static final int tb_munion_tip_download_prefix = 0x7f050103;
		public static final int umeng_common_download_notification_prefix = 0x7f05002c;
		public static final int umeng_common_pause_notification_prefix = 0x7f050030;
		public static final int umeng_common_download_failed = 0x7f05002a;
		public static final int umeng_common_download_finish = 0x7f05002b;
		public static final int umeng_common_silent_download_finish = 0x7f050031;
		public static final int umeng_common_start_download_notification = 0x7f050032;
		public static final int umeng_common_icon = 0x7f050140;
		public static final int umeng_common_info_interrupt = 0x7f05002d;
		public static final int umeng_common_network_break_alert = 0x7f05002e;
		public static final int umeng_common_patch_finish = 0x7f05002f;
		public static final int umeng_common_start_patch_notification = 0x7f050033;
		public static final int umeng_common_action_continue = 0x7f050027;
		public static final int umeng_common_action_pause = 0x7f050029;
		public static final int umeng_common_action_info_exist = 0x7f050028;
		public static final int umeng_common_action_cancel = 0x7f050026;
		public static final int UMToast_IsUpdating = 0x7f050018;
		public static final int UMAppUpdate = 0x7f050010;
		public static final int UMGprsCondition = 0x7f050013;
		public static final int UMNewVersion = 0x7f050015;
		public static final int UMUpdateContent = 0x7f050019;
		public static final int UMNotNow = 0x7f050016;
		public static final int UMUpdateSize = 0x7f05001b;
		public static final int UMIgnore = 0x7f050014;
		public static final int UMUpdateNow = 0x7f05001a;
		public static final int UMBreak_Network = 0x7f050011;
		public static final int UMTargetSize = 0x7f050017;
		public static final int UMDialog_InstallAPK = 0x7f050012;
		public static final int app_name = 0x7f050040;
		public static final int UMUpdateTitle = 0x7f05001c;
		public static final int UMUpdateCheck = 0x7f050034;
	}

	public static final class drawable {
		public static final int umeng_update_button_close_bg_selector = 0x7f02016f;
		public static final int umeng_update_button_ok_bg_selector = 0x7f020172;
		public static final int umeng_update_dialog_bg = 0x7f020176;
		public static final int umeng_update_button_cancel_bg_selector = 0x7f02016c;
		public static final int umeng_common_gradient_red = 0x7f020115;
		public static final int umeng_update_close_bg_tap = 0x7f020175;
		public static final int umeng_common_gradient_orange = 0x7f020114;
		public static final int umeng_common_gradient_green = 0x7f020113;
		public static final int umeng_update_button_check_selector = 0x7f02016e;
		public static final int umeng_update_title_bg = 0x7f020177;
		public static final int tb_munion_icon = 0x7f02010d;
		public static final int tb_munion_item_selector = 0x7f02010e;
		public static final int umeng_update_wifi_disable = 0x7f020178;
		public static final int umeng_update_button_ok_bg_tap = 0x7f020173;
		public static final int umeng_update_button_ok_bg_normal = 0x7f020171;
		public static final int umeng_update_close_bg_normal = 0x7f020174;
		public static final int umeng_update_button_cancel_bg_focused = 0x7f02016a;
		public static final int umeng_update_button_cancel_bg_tap = 0x7f02016d;
		public static final int umeng_update_button_ok_bg_focused = 0x7f020170;
		public static final int umeng_update_button_cancel_bg_normal = 0x7f02016b;
		public static final int umeng_update_btn_check_off_focused_holo_light = 0x7f020164;
		public static final int umeng_update_btn_check_off_holo_light = 0x7f020165;
		public static final int umeng_update_btn_check_off_pressed_holo_light = 0x7f020166;
		public static final int umeng_update_btn_check_on_focused_holo_light = 0x7f020167;
		public static final int umeng_update_btn_check_on_holo_light = 0x7f020168;
		public static final int umeng_update_btn_check_on_pressed_holo_light = 0x7f020169;
	}

	public static final class layout {
		public static final int tb_munion_aditem = 0x7f03006b;
		public static final int tb_munion_adview = 0x7f03006c;
		public static final int umeng_update_dialog = 0x7f030082;
		public static final int umeng_common_download_notification = 0x7f030071;
	}

	public static final class id {
		public static final int loading = 0x7f0c0009;
		public static final int promoter_frame = 0x7f0c0121;
		public static final int status_msg = 0x7f0c0123;
		public static final int ad_image = 0x7f0c0120;
		public static final int progress_frame = 0x7f0c0122;
		public static final int umeng_update_content = 0x7f0c0173;
		public static final int umeng_update_frame = 0x7f0c0170;
		public static final int umeng_update_id_cancel = 0x7f0c0176;
		public static final int umeng_update_id_ignore = 0x7f0c0177;
		public static final int umeng_common_notification = 0x7f0c0136;
		public static final int umeng_common_rich_notification_continue = 0x7f0c0134;
		public static final int umeng_common_rich_notification_cancel = 0x7f0c0135;
		public static final int umeng_common_notification_controller = 0x7f0c0133;
		public static final int umeng_common_progress_text = 0x7f0c0138;
		public static final int umeng_common_icon_view = 0x7f0c0132;
		public static final int umeng_common_title = 0x7f0c0137;
		public static final int umeng_common_progress_bar = 0x7f0c0139;
		public static final int umeng_update_wifi_indicator = 0x7f0c0171;
		public static final int umeng_update_id_close = 0x7f0c0172;
		public static final int umeng_update_id_check = 0x7f0c0174;
		public static final int umeng_update_id_ok = 0x7f0c0175;
	}

	public static final class color {
		public static final int tb_munion_item_force = 0x7f0b004b;
	}

}
