package com.king.world.game.gun.simulator;

import java.util.ArrayList;

public class linkclass {

	/**
	 * One app entry, every field a string.
	 */
	public static class AdData {
		/**
		 * Static, so all callers in the process share these two lists.
		 */
		public static ArrayList<AdData> arrAdData    = new ArrayList<AdData>();
		public static ArrayList<AdData> arrAdDataExit    = new ArrayList<AdData>();;
		String app_desc;
		public static ArrayList<AdData> getArrAdData() {
			return arrAdData;
		}
		public static void setArrAdData(ArrayList<AdData> arrAdData) {
			// Swaps the shared list itself, so references taken earlier from getArrAdData still
			// point at the old list.
			AdData.arrAdData = arrAdData;
		}
		public static ArrayList<AdData> getArrAdDataExit() {
			return arrAdDataExit;
		}
		public static void setArrAdDataExit(ArrayList<AdData> arrAdDataExit) {
			AdData.arrAdDataExit = arrAdDataExit;
		}
		String app_icon;
		String app_name;
		String package_name;
		
		public AdData()
		{
		  // Fields start empty, so getters return null only after a setter receives null.
		  this.app_desc = "";
		  this.app_icon = "";
		  this.app_name = "";
		  this.package_name = "";
		}
		/**
		 * @return the app_desc
		 */
		public String getApp_desc() {
			return app_desc;
		}
		/**
		 * @return the app_icon
		 */
		public String getApp_icon() {
			return app_icon;
		}
		/**
		 * @return the app_name
		 */
		public String getApp_name() {
			return app_name;
		}
		/**
		 * @return the package_name
		 */
		public String getPackage_name() {
			return package_name;
		}
		/**
		 * @param app_desc the app_desc to set
		 */
		public void setApp_desc(String app_desc) {
			this.app_desc = app_desc;
		}
		/**
		 * @param app_icon the app_icon to set
		 */
		public void setApp_icon(String app_icon) {
			this.app_icon = app_icon;
		}
		/**
		 * @param app_name the app_name to set
		 */
		public void setApp_name(String app_name) {
			this.app_name = app_name;
		}
		/**
		 * @param package_name the package_name to set
		 */
		public void setPackage_name(String package_name) {
			this.package_name = package_name;
		}
	};
}
