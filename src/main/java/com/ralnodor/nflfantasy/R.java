package com.ralnodor.nflfantasy;

/**
 * Wrapper class for resources
 * 
 */
public final class R {
	/** Default constructor */
	public R() {

	}

	/** Attribute resources */
	public static final class attr {

	}

	/** Drawable resources */
	public static final class drawable {

		public static final int addplayer = 0x7f020000;

		public static final int allplayernews = 0x7f020001;

		public static final int append_button = 0x7f020002;

		public static final int ari = 0x7f020003;

		public static final int ario = 0x7f020004;

		public static final int atl = 0x7f020005;

		public static final int audio = 0x7f020006;

		public static final int audiobackground = 0x7f020007;

		public static final int audiodropdown = 0x7f020008;

		public static final int audiogo = 0x7f020009;

		public static final int bal = 0x7f02000a;

		public static final int bench = 0x7f02000b;

		public static final int buf = 0x7f02000c;

		public static final int cancelplayer = 0x7f02000d;

		public static final int car = 0x7f02000e;

		public static final int chi = 0x7f02000f;

		public static final int cin = 0x7f020010;

		public static final int cle = 0x7f020011;

		public static final int confirmplayer = 0x7f020012;

		public static final int dal = 0x7f020013;

		public static final int defaultvideo = 0x7f020014;

		public static final int den = 0x7f020015;

		public static final int det = 0x7f020016;

		public static final int dropdown = 0x7f020017;

		public static final int dropplayer = 0x7f020018;

		public static final int dropplayerbig = 0x7f020019;

		public static final int forgot_password = 0x7f02001a;

		public static final int gamecenter = 0x7f02001b;

		public static final int gamecenter_selected = 0x7f02001c;

		public static final int gamecenterbackground = 0x7f02001d;

		public static final int gb = 0x7f02001e;

		public static final int go = 0x7f02001f;

		public static final int home = 0x7f020020;

		public static final int home_selected = 0x7f020021;

		public static final int hou = 0x7f020022;

		public static final int ind = 0x7f020023;

		public static final int injuries = 0x7f020024;

		public static final int jac = 0x7f020025;

		public static final int kc = 0x7f020026;

		public static final int launchericon = 0x7f020027;

		public static final int login_button = 0x7f020028;

		public static final int login_button1 = 0x7f020029;

		public static final int loginbg = 0x7f02002a;

		public static final int menuarrow = 0x7f02002b;

		public static final int mia = 0x7f02002c;

		public static final int min = 0x7f02002d;

		public static final int more = 0x7f02002e;

		public static final int more_selected = 0x7f02002f;

		public static final int myplayernews = 0x7f020030;

		public static final int myteam = 0x7f020031;

		public static final int myteam_button = 0x7f020032;

		public static final int navig_arrow = 0x7f020033;

		public static final int ne = 0x7f020034;

		public static final int nextweek_navigation = 0x7f020035;

		public static final int nflfantasy_header = 0x7f020036;

		public static final int no = 0x7f020037;

		public static final int nyg = 0x7f020038;

		public static final int nyj = 0x7f020039;

		public static final int oak = 0x7f02003a;

		public static final int phi = 0x7f02003b;

		public static final int pit = 0x7f02003c;

		public static final int play = 0x7f02003d;

		public static final int playernews = 0x7f02003e;

		public static final int players = 0x7f02003f;

		public static final int players_selected = 0x7f020040;

		public static final int playersnews = 0x7f020041;

		public static final int previousweek_navigation = 0x7f020042;

		public static final int proceedwithoutdropping = 0x7f020043;

		public static final int radio_off = 0x7f020044;

		public static final int radio_on = 0x7f020045;

		public static final int refresh = 0x7f020046;

		public static final int rightarrow = 0x7f020047;

		public static final int savechanges = 0x7f020048;

		public static final int sd = 0x7f020049;

		public static final int sea = 0x7f02004a;

		public static final int selectleague_arrow = 0x7f02004b;

		public static final int setlineup = 0x7f02004c;

		public static final int setlineup_selected = 0x7f02004d;

		public static final int sf = 0x7f02004e;

		public static final int silverdropdown = 0x7f02004f;

		public static final int smalldropdown = 0x7f020050;

		public static final int speaker = 0x7f020051;

		public static final int speaker_selected = 0x7f020052;

		public static final int splashscreen = 0x7f020053;

		public static final int standings = 0x7f020054;

		public static final int star = 0x7f020055;

		public static final int starters = 0x7f020056;

		public static final int stl = 0x7f020057;

		public static final int switchleague = 0x7f020058;

		public static final int switchleaguebig = 0x7f020059;

		public static final int tabbg = 0x7f02005a;

		public static final int tabbgsel = 0x7f02005b;

		public static final int tablayoutbg = 0x7f02005c;

		public static final int tb = 0x7f02005d;

		public static final int teamlogoframe = 0x7f02005e;

		public static final int ten = 0x7f02005f;

		public static final int topspeakericon = 0x7f020060;

		public static final int transaction = 0x7f020061;

		public static final int video = 0x7f020062;

		public static final int videoicon = 0x7f020063;

		public static final int was = 0x7f020064;

	}

	/** ID resources */
	public static final class id {

		public static final int password = 0x7f040001;

		public static final int passwords = 0x7f040003;

		public static final int splashscreen = 0x7f040000;

		public static final int splashscreens = 0x7f040002;

		public static final int surface_view = 0x7f040004;

	}

	/** Layout resources */
	public static final class layout {

		public static final int main = 0x7f030000;

		public static final int passwordview = 0x7f030001;

		public static final int videoview = 0x7f030002;

	}

	/** String resources */
	public static final class string {

		public static final int app_name = 0x7f050002;

		public static final int app_name1 = 0x7f050001;

		public static final int launcher_name = 0x7f050000;

	}


}
