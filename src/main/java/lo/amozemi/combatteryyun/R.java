package lo.amozemi.combatteryyun;

public final class R {
	public static final class array {
		public static final int sync_array=0x7f070000;
		public static final int sync_values_array=0x7f070001;
	}
	public static final class attr {
	}
	public static final class color {
		public static final int black=0x7f050000;
	}
	public static final class drawable {
		public static final int atention=0x7f020000;
		public static final int btn_long=0x7f020001;
		public static final int btn_small=0x7f020002;
		public static final int callicon=0x7f020003;
		public static final int cerbar=0x7f020004;
		public static final int cerna=0x7f020005;
		public static final int check_not_selected=0x7f020006;
		public static final int check_select=0x7f020007;
		public static final int check_selected=0x7f020008;
		public static final int dialog_bg=0x7f020009;
		public static final int dodatek=0x7f02000a;
		public static final int drawer=0x7f02000b;
		public static final int grejnbar=0x7f02000c;
		public static final int ic_launcher=0x7f02000d;
		public static final int info=0x7f02000e;
		public static final int musicicon=0x7f02000f;
		public static final int neticon=0x7f020010;
		public static final int oranzbar=0x7f020011;
		public static final int power_off=0x7f020012;
		public static final int power_on=0x7f020013;
		public static final int seek_bg=0x7f020014;
		public static final int seek_fill=0x7f020015;
		public static final int seek_progress=0x7f020016;
		public static final int seek_thumb=0x7f020017;
		public static final int settings=0x7f020018;
		public static final int sila=0x7f020019;
		public static final int standbyicon=0x7f02001a;
		public static final int tab_divider=0x7f02001b;
		public static final int tab_line=0x7f02001c;
		public static final int tab_select=0x7f02001d;
		public static final int tab_selected=0x7f02001e;
		public static final int timelefticon=0x7f02001f;
		public static final int utilities=0x7f020020;
		public static final int videoicon=0x7f020021;
		public static final int widget_battery=0x7f020022;
		public static final int widget_bg=0x7f020023;
		public static final int widget_bg_pressed=0x7f020024;
		public static final int widget_select=0x7f020025;
		public static final int widget_temp=0x7f020026;
		public static final int widget_timeleft=0x7f020027;
	}
	public static final class id {
		public static final int Callleft=0x7f090023;
		public static final int Music=0x7f090027;
		public static final int Net=0x7f090025;
		public static final int TextView01=0x7f090024;
		public static final int TextView02=0x7f090029;
		public static final int TextView03=0x7f090026;
		public static final int TextView04=0x7f090028;
		public static final int TextView05=0x7f090020;
		public static final int TextView06=0x7f090022;
		public static final int TextView07=0x7f09002a;
		public static final int TextView08=0x7f090031;
		public static final int TextView09=0x7f09002b;
		public static final int TextView10=0x7f09002c;
		public static final int TextView11=0x7f09002d;
		public static final int TextView12=0x7f09002e;
		public static final int TextView13=0x7f090030;
		public static final int TextView14=0x7f090019;
		public static final int Timeleft=0x7f09001d;
		public static final int Timeleft2=0x7f09001f;
		public static final int Timeleft3=0x7f090021;
		public static final int View01=0x7f09002f;
		public static final int View04=0x7f09001c;
		public static final int batteryhealth=0x7f090015;
		public static final int batterylevel=0x7f09001b;
		public static final int batterystatus=0x7f090014;
		public static final int batterytechology=0x7f090018;
		public static final int batterytemperature=0x7f090016;
		public static final int batteryvoltage=0x7f090017;
		public static final int btn_calibration=0x7f090013;
		public static final int btn_cancel_uti=0x7f090038;
		public static final int btn_conf_uti=0x7f090037;
		public static final int btn_info=0x7f09003f;
		public static final int btn_power=0x7f09000d;
		public static final int btn_settings=0x7f09000e;
		public static final int btn_slide=0x7f090011;
		public static final int btn_utilities=0x7f09000f;
		public static final int cas=0x7f09001e;
		public static final int checkBattery=0x7f090032;
		public static final int check_uti=0x7f090036;
		public static final int dialogButtonOK=0x7f09000c;
		public static final int image=0x7f09000a;
		public static final int imageView1=0x7f090009;
		public static final int imageView2=0x7f09003a;
		public static final int imageView3=0x7f09003d;
		public static final int layout_widget_main=0x7f090039;
		public static final int seek_uti=0x7f090035;
		public static final int slide_layout=0x7f090012;
		public static final int sliding_drawer=0x7f090010;
		public static final int tab_text=0x7f090033;
		public static final int text=0x7f09000b;
		public static final int textView1=0x7f090000;
		public static final int textView2=0x7f090002;
		public static final int textView3=0x7f090003;
		public static final int textView4=0x7f090004;
		public static final int textView5=0x7f090007;
		public static final int textView6=0x7f090006;
		public static final int textView7=0x7f090008;
		public static final int textView8=0x7f090001;
		public static final int text_seek_uti=0x7f090034;
		public static final int text_widget_level=0x7f09003b;
		public static final int text_widget_temp=0x7f09003e;
		public static final int text_widget_timeleft=0x7f09003c;
		public static final int text_xda=0x7f090005;
		public static final int volume=0x7f09001a;
	}
	public static final class layout {
		public static final int about=0x7f030000;
		public static final int custom=0x7f030001;
		public static final int general=0x7f030002;
		public static final int info=0x7f030003;
		public static final int main=0x7f030004;
		public static final int tab_theme=0x7f030005;
		public static final int utilities=0x7f030006;
		public static final int widget_main=0x7f030007;
	}
	public static final class string {
		public static final int app_name=0x7f060001;
		public static final int calibration=0x7f060002;
		public static final int can=0x7f060004;
		public static final int changelog=0x7f06000b;
		public static final int conf=0x7f060003;
		public static final int copyright=0x7f060008;
		public static final int devs=0x7f060009;
		public static final int en_dis=0x7f060005;
		public static final int hello=0x7f060000;
		public static final int ok=0x7f060007;
		public static final int uti=0x7f060006;
		public static final int ver=0x7f06000a;
		public static final int xda=0x7f06000c;
	}
	public static final class style {
		public static final int MyDialog=0x7f080000;
	}
	public static final class xml {
		public static final int settings=0x7f040000;
		public static final int widget_main=0x7f040001;
	}
}
