package driver.insoftdev.androidpassenger.model;

import com.google.gson.Gson;

import java.util.ArrayList;

public class TutorialPage
{
    public String image;
    public String title;
    public String message;
    public String backgroundColor;
    public String textColor;

    /* Same pages give the same id, so a changed tutorial is shown again */
    public static String getUniqueIdentifier(ArrayList<TutorialPage> pages)
    {
        return Integer.toHexString(new Gson().toJson(pages).hashCode());
    }
}
