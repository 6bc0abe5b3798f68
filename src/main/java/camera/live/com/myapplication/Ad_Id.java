/*
 * Holds app-wide static strings: four ad unit identifiers, two for banner ads and two for
 * interstitial ads, plus the string Acccccc.
 */
package camera.live.com.myapplication;

public class Ad_Id
{
    public static String banner1 = "YOUR_BANNER_AD_UNIT_ID";
    public static String banner2 = "YOUR_BANNER_AD_UNIT_ID";
    public static String inter1 = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static String inter2 = "YOUR_INTERSTITIAL_AD_UNIT_ID";

    public static String Acccccc = "Photo Phonia";
}
