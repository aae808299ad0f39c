/*
 * Declares distinct named int compile-time constants with no methods or state, and callers get the
 * values inlined when they are compiled.
 */
package app.ui.resources.drawables;

public final class DrawableIds {
	public static final int abc_vector_test = 2131230805;
	/**
	 * From here to the end the values are consecutive, 2131231234 through 2131231245, after the
	 * lone abc_vector_test value 2131230805.
	 */
	public static final int notification_action_background = 2131231234;
	public static final int notification_bg = 2131231235;
	public static final int notification_bg_low = 2131231236;
	public static final int notification_bg_low_normal = 2131231237;
	public static final int notification_bg_low_pressed = 2131231238;
	public static final int notification_bg_normal = 2131231239;
	public static final int notification_bg_normal_pressed = 2131231240;
	public static final int notification_icon_background = 2131231241;
	public static final int notification_template_icon_bg = 2131231242;
	public static final int notification_template_icon_low_bg = 2131231243;
	public static final int notification_tile_bg = 2131231244;
	public static final int notify_panel_notification_icon_bg = 2131231245;
}
