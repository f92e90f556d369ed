/*
 * Holds link entries as AllLinkData beans of four strings (description, icon, name, package name).
 * It also keeps two shared static lists of these beans, one read with getLinkData and the other
 * with getAllLinkData.
 */
package com.telnero.makemeold.agepredictor.oldface.futureface.model;

import java.util.ArrayList;

public class MakerItem {
	

	public static class AllLinkData {	
        /**
         * Fields start as empty strings, so the getters return "" until a setter is called.
         */
        String AppDescrption = "";
        String AppIcon = "";
        String AppName = "";
		String PkgName = "";
		/**
		 * Static lists are shared by every caller. The setters replace the list reference rather
		 * than copying it, so later changes to the passed list show through the getters.
		 */
		public static ArrayList<AllLinkData> Exit_link_data = new ArrayList<>();
		public static ArrayList<AllLinkData> front_link_data = new ArrayList<>();

		public AllLinkData() {
		}

		public static ArrayList<AllLinkData> getLinkData() {
			return front_link_data;
		}

		public static ArrayList<AllLinkData> getAllLinkData() {
			return Exit_link_data;
		}


		public static void setLinkData(ArrayList<AllLinkData> curr_link_data) {
			front_link_data = curr_link_data;
		}

		public static void setAllLinkData(ArrayList<AllLinkData> Exit_link_data) {
			AllLinkData.Exit_link_data = Exit_link_data;
		}

		public String getAppDescreption() {
			return AppDescrption;
		}

		public String getAppIcon() {
			return AppIcon;
		}

		public String getAppName() {
			return AppName;
		}

		public String getPkgName() {
			return PkgName;
		}

		public void setAppDescreption(String appDescreption) {
			this.AppDescrption = appDescreption;
		}

		public void setAppIcon(String appIcon) {
			this.AppIcon = appIcon;
		}

		public void setAppName(String appName) {
			this.AppName = appName;
		}

		public void setPkgName(String pkgName) {
			this.PkgName = pkgName;
		}


	}

}
