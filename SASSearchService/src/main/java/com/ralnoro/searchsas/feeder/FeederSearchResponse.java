/*
 * Extends IOMISearchResponse with a map of content server report content, which stays null until
 * the setter is called.
 */
package com.ralnoro.searchsas.feeder;

import com.ralnoro.searchsas.metadata.IOMISearchResponse;

import java.util.Map;

public class FeederSearchResponse extends IOMISearchResponse
{
   private Map contentServerReportContent = null;

   public Map getContentServerReportContent()
   {
      return contentServerReportContent;
   }

   public void setContentServerReportContent(Map contentServerReportContent)
   {
      this.contentServerReportContent = contentServerReportContent;
   }
}
