/*
 * Static lookups into the "AppResources" bundle, each delegating to one shared instance created
 * when the class loads. The two-key overloads join the class key and resource key with no
 * separator, so "Search" and "Title" look up "SearchTitle". Overloads without a Locale call the
 * base class's locale-less lookup.
 */
package com.ralnoro.searchsas.i18n;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

public final class RB  extends RBBase   {  
   
   private static RB rb = new RB( );
   
   public RB( ) { super("AppResources"); }
   
   // Application specific methods.
   public static String getStringResource(String clsKey,
                                 String resourceKey,
                                 Locale  loc)	{
  return rb._getStringResource(clsKey+resourceKey, loc);
}

   public static String getStringResource(String clsKey,
                                 String resourceKey)	{
  return rb._getStringResource(clsKey+resourceKey);}

    public static String getStringResource(String resourceKey,
                                 Locale  loc)	{
  return rb._getStringResource(resourceKey, loc);
}

   public static String getStringResource(String resourceKey)	{
  return rb._getStringResource(resourceKey);} 

   public static ResourceBundle getResources() {
      return rb._getResources();
      }   
}
