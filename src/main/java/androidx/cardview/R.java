package androidx.cardview;

public final class R {
  private R() {}

  public static final class attr {
    public static final int cardBackgroundColor = 0x7f030080,
        cardCornerRadius = 0x7f030081,
        cardElevation = 0x7f030082,
        cardMaxElevation = 0x7f030084,
        cardPreventCornerOverlap = 0x7f030085,
        cardUseCompatPadding = 0x7f030086,
        cardViewStyle = 0x7f030087,
        contentPadding = 0x7f0300e4,
        contentPaddingBottom = 0x7f0300e5,
        contentPaddingLeft = 0x7f0300e7,
        contentPaddingRight = 0x7f0300e8,
        contentPaddingTop = 0x7f0300ea;

    private attr() {}
  }

  public static final class color {
    public static final int cardview_dark_background = 0x7f050031,
        cardview_light_background = 0x7f050032,
        cardview_shadow_end_color = 0x7f050033,
        cardview_shadow_start_color = 0x7f050034;

    private color() {}
  }

  public static final class dimen {
    public static final int cardview_compat_inset_shadow = 0x7f060054,
        cardview_default_elevation = 0x7f060055,
        cardview_default_radius = 0x7f060056;

    private dimen() {}
  }

  public static final class style {
    public static final int Base_CardView = 0x7f0f000d,
        CardView = 0x7f0f00e2,
        CardView_Dark = 0x7f0f00e3,
        CardView_Light = 0x7f0f00e4;

    private style() {}
  }

  public static final class styleable {
    public static final int[] CardView;
    public static final int CardView_android_minHeight = 0x00000001,
        CardView_android_minWidth = 0x00000000,
        CardView_cardBackgroundColor = 0x00000002,
        CardView_cardCornerRadius = 0x00000003,
        CardView_cardElevation = 0x00000004,
        CardView_cardMaxElevation = 0x00000005,
        CardView_cardPreventCornerOverlap = 0x00000006,
        CardView_cardUseCompatPadding = 0x00000007,
        CardView_contentPadding = 0x00000008,
        CardView_contentPaddingBottom = 0x00000009,
        CardView_contentPaddingLeft = 0x0000000a,
        CardView_contentPaddingRight = 0x0000000b,
        CardView_contentPaddingTop = 0x0000000c;

    static {
      CardView = new int[] {
        0x0101013f,
        0x01010140,
        androidx.cardview.R.attr.cardBackgroundColor,
        androidx.cardview.R.attr.cardCornerRadius,
        androidx.cardview.R.attr.cardElevation,
        androidx.cardview.R.attr.cardMaxElevation,
        androidx.cardview.R.attr.cardPreventCornerOverlap,
        androidx.cardview.R.attr.cardUseCompatPadding,
        androidx.cardview.R.attr.contentPadding,
        androidx.cardview.R.attr.contentPaddingBottom,
        androidx.cardview.R.attr.contentPaddingLeft,
        androidx.cardview.R.attr.contentPaddingRight,
        androidx.cardview.R.attr.contentPaddingTop
      };
    }

    private styleable() {}
  }
}
