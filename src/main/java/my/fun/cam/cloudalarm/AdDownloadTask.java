/*
 * Runs off the UI thread to fetch the advertisement list for the account typed on the login
 * screen. It then downloads each ad's content into a locale-specific folder under the SD card path
 * and records each downloaded ad ID in the local database. The account text and locale come from
 * the activity reached through the handler, and the shared adClient comes from the application
 * class.
 */
package my.fun.cam.cloudalarm;

import com.ralnoria.ad.Advertisement;

import java.util.ArrayList;

class AdDownloadTask implements Runnable
{
  final LoginHandler handler;

  AdDownloadTask(LoginHandler handler)
  {
    this.handler = handler;
  }

  public void run()
  {
    ValtaBexApplication.MyLog("e", "myu", "try get ad");
    // Without an ad client there is nothing to request, so the task logs its end and returns at
    // once.
    if (ValtaBexApplication.adClient == null)
    {
      ValtaBexApplication.MyLog("e", "myu", "try get ad end");
      return;
    }
    ArrayList<Advertisement> adList = new ArrayList<Advertisement>();
    // Fills adList in place; a return of 0 means success, and any other code skips every download.
    int retValue = ValtaBexApplication.adClient.RequestAdvertisement( this.handler.activity.editAccount.getText().toString().trim(), "RalnoRia", adList, this.handler.activity.getLocalLanguage_small());
    ValtaBexApplication.MyLog("e", "myu", "try get ad " + retValue + " " + adList.size() + " " + this.handler.activity.getLocalLanguage_small());
    if (retValue == 0)
    {
      for (int index = 0; index < adList.size(); index++)
      {
        // Chinese locales use the "/ad/" folder, all others "/ad_en/"
        String folderAD = "/ad/";
        if ((!this.handler.activity.getLocalLanguage_small().contains("zh_CN")) && (!this.handler.activity.getLocalLanguage_small().contains("zh_cn")))
          folderAD = "/ad_en/";
        int retGetAd = ValtaBexApplication.adClient.RequestAdContent(adList.get(index).getAdID(), ValtaBexApplication.getSDcardPath() + "/thinkure_" + folderAD, this.handler.activity.getLocalLanguage_small());
        ValtaBexApplication.MyLog("e", "myu", "try get ad retGetAd " + retGetAd + " " + this.handler.activity.getLocalLanguage_small());
        if (retGetAd == 0)
        {
          // The two ad tables are cleared once, only after the first ad's content download
          // succeeds, so a failed first download keeps old rows and later successes add to them;
          // exceptions from clearing are printed and ignored.
          if (index == 0)
            try
            {
              this.handler.activity.SQLHelper.clearAD(this.handler.activity.db);
              this.handler.activity.SQLHelper.clearAD_en(this.handler.activity.db);
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
          ValtaBexApplication.MyLog("e", "myu", "try get ad  get id" + adList.get(index).getAdID());
          // The ID goes to the table that matches the folder chosen above, so its locale decides
          // between the ad and ad_en tables.
          if (folderAD.equals("/ad/"))
            this.handler.activity.SQLHelper.insertAD(this.handler.activity.db, adList.get(index).getAdID());
          else if (folderAD.equals("/ad_en/"))
            this.handler.activity.SQLHelper.insertAD_en(this.handler.activity.db, adList.get(index).getAdID());
        }
      }
    }
    ValtaBexApplication.MyLog("e", "myu", "try get ad end");
  }
}
