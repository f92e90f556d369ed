/*
 * Public, non-final static strings holding URL fragments, such as an http prefix and a .php script
 * name.
 */
package com.telnero.makemeold.agepredictor.oldface.futureface.model;

public class Utils {

	public static String A_www = "http://www";
	public static String D_name = "sampledomain";
	public static String A_exit = "VideoMakerExit";
	public static String A_name = "DemoApps%26Studio";
	public static String Exit_php = "videomakerexit.php";
}
