package com.obvifen.protocol;

public final class R {

	public static final class drawable{
		public static final int qd_common_back_bg=0x7f06010b;
		public static final int qd_common_protocol_agree_btn_bg=0x7f06010c;
		public static final int qd_common_protocol_cancel_btn_bg=0x7f06010d;
		public static final int qd_common_protocol_dialog_l_bg=0x7f06010e;
		public static final int qd_common_protocol_dialog_p_bg=0x7f06010f;
		public static final int ic_launcher_foreground=0x7f060192;

		private drawable() {
		}
	}

	public static final class id {
		public static final int obvifen_common_protocol_agree_btn = 0x7f07028e;
		public static final int obvifen_common_protocol_back_ly = 0x7f07028f;
		public static final int obvifen_common_protocol_cancel_btn = 0x7f070290;
		public static final int obvifen_common_protocol_content_bar = 0x7f070291;
		public static final int obvifen_common_protocol_content_ly = 0x7f070292;
		public static final int obvifen_common_protocol_content_web = 0x7f070293;

		private id() {
		}
	}

	public static final class layout {
		public static final int qd_common_protocol_dialog = 0x7f090073;

		private layout() {
		}
	}

	private R() {
	}
}
