/*
 * Application subclass whose only content is public static, non-final strings: font asset names,
 * an ad unit id, store and server addresses, and a folder name.
 */
package com.king.world.game.gun.simulator;

import android.app.Application;

public class AppHelper extends Application {
	public static String roboto_font_path = "ROBOTO-MEDIUM.TTF";
	public static String font_path = "Aller_Rg.ttf";
	public static String admob_interstial_ad_unit = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	/**
	 * Ends at the id= parameter, so a package name has to be appended to reach one app's store
	 * page.
	 */
	public static String rate_url = "https://play.google.com/store/apps/details?id=";
	public static String more_url = "https://play.google.com/store/apps/developer?id=Example+Developer";
	public static String home_static_url = "http://apps.example/home/homestatic.php";
	public static String market_app_url = "http://apps.example/home/topapp.php";
	public static String folder_name = "BlouseDesign";
}
