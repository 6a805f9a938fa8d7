package com.welrilix.dark;

public final class R
{
  private R() {}

  public static final class color
  {
    
    public static int gameicon_background = 2131034184;

    private color() {}
  }
  
  public static final class drawable
  {
    
    public static int icon = 2131165295;
    public static int ouya_icon = 2131165326;

    private drawable() {}
  }
  
  public static final class mipmap
  {
    
    public static int gameicon = 2131492864;
    public static int gameicon_foreground = 2131492865;
    public static int gameicon_round = 2131492866;

    private mipmap() {}
  }
  
  public static final class string
  {
    
    public static int app_name = 2131558427;

    private string() {}
  }
}
