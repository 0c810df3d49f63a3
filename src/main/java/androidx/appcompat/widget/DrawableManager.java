/*
 * Provides one shared manager over ResourceManagerInternal and installs a hooks object that
 * decides, by drawable resource id, which tint list, tint mode, composed drawable or color filter
 * applies. getInstance creates the instance on first use through createInstance. createInstance
 * fetches the resource manager and sets the hooks before returning, so drawables loaded through
 * the instance already go through them. The instance methods pass calls straight to the resource
 * manager while holding the instance lock. The static helpers delegate to ResourceManagerInternal
 * directly.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import androidx.appcompat.R;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.ColorUtils;

/**
 * Holds the {@link ResourceManagerInternal} singleton, installs its tinting hooks and
 * hands out tinted {@link Drawable} instances from it.
 */
public final class DrawableManager {

    /**
     * Stays null until createInstance runs. Because it is static, every caller of getInstance
     * shares this one object and its resource manager.
     */
    public static DrawableManager INSTANCE;

    public ResourceManagerInternal resourceManager;

    /**
     * SRC_IN is the mode the hooks use when they choose no other. Examples are the layer filters
     * in tintDrawable and a null mode passed to applyColorFilter.
     */
    public static final PorterDuff.Mode defaultMode = PorterDuff.Mode.SRC_IN;

    public static PorterDuff.Mode getDefaultMode() {
        return defaultMode;
    }

    /**
     * Both static synchronized methods lock on the class. The nested createInstance call re-enters
     * the same lock, so two threads cannot build two instances.
     */
    public static synchronized DrawableManager getInstance() {
        if (INSTANCE == null) {
            createInstance();
        }
        return INSTANCE;
    }

    /**
     * INSTANCE is checked again because this method can also be called directly. The hooks are set
     * right after the resource manager is fetched, before the instance is handed out.
     */
    public static synchronized void createInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DrawableManager();
            INSTANCE.resourceManager = ResourceManagerInternal.get();
            INSTANCE.resourceManager.setHooks(new ResourceManagerInternal.ResourceManagerHooks() {
                // Each table lists drawable ids matched by arrayContains. When an id could match
                // more than one rule, the order of the if chains in the hook methods decides which
                // wins, not these tables.
                public final int[] colorFilterTintControlNormal = new int[]{
                        R.drawable.abc_textfield_search_default_mtrl_alpha,
                        R.drawable.abc_textfield_default_mtrl_alpha,
                        R.drawable.abc_ab_share_pack_mtrl_alpha
                };
                public final int[] tintControlNormal = new int[]{
                        R.drawable.abc_ic_commit_search_api_mtrl_alpha,
                        R.drawable.abc_seekbar_tick_mark_material,
                        R.drawable.abc_ic_menu_share_mtrl_alpha,
                        R.drawable.abc_ic_menu_copy_mtrl_am_alpha,
                        R.drawable.abc_ic_menu_cut_mtrl_alpha,
                        R.drawable.abc_ic_menu_selectall_mtrl_alpha,
                        R.drawable.abc_ic_menu_paste_mtrl_am_alpha
                };
                public final int[] colorFilterTintControlActivated = new int[]{
                        R.drawable.abc_textfield_activated_mtrl_alpha,
                        R.drawable.abc_textfield_search_activated_mtrl_alpha,
                        R.drawable.abc_cab_background_top_mtrl_alpha,
                        R.drawable.abc_text_cursor_material,
                        R.drawable.abc_text_select_handle_left_mtrl_dark,
                        R.drawable.abc_text_select_handle_middle_mtrl_dark,
                        R.drawable.abc_text_select_handle_right_mtrl_dark,
                        R.drawable.abc_text_select_handle_left_mtrl_light,
                        R.drawable.abc_text_select_handle_middle_mtrl_light,
                        R.drawable.abc_text_select_handle_right_mtrl_light
                };
                public final int[] colorFilterMultiply = new int[]{
                        R.drawable.abc_popup_background_mtrl_mult,
                        R.drawable.abc_cab_background_internal_bg,
                        R.drawable.abc_menu_hardkey_panel_mtrl_mult
                };
                public final int[] tintDefault = new int[]{
                        R.drawable.abc_tab_indicator_material,
                        R.drawable.abc_textfield_search_material
                };
                public final int[] tintCheckable = new int[]{
                        R.drawable.abc_btn_check_material,
                        R.drawable.abc_btn_radio_material,
                        R.drawable.abc_btn_check_material_anim,
                        R.drawable.abc_btn_radio_material_anim
                };

                // A plain linear scan. The largest table holds ten ids, and an empty array returns
                // false.
                public final boolean arrayContains(int[] ids, int resId) {
                    for (int id : ids) {
                        if (id == resId) {
                            return true;
                        }
                    }
                    return false;
                }

                @Override
                public ColorStateList getTintListForDrawableRes(Context context, int resId) {
                    // Stays null for any id that no branch names, which tells the caller there is
                    // no tint list for it.
                    ColorStateList tintList = null;
                    if (resId == R.drawable.abc_edit_text_material) {
                        tintList = AppCompatResources.getColorStateList(context, R.color.abc_tint_edittext);
                    } else if (resId == R.drawable.abc_switch_track_mtrl_alpha) {
                        tintList = AppCompatResources.getColorStateList(context, R.color.abc_tint_switch_track);
                    } else if (resId == R.drawable.abc_switch_thumb_material) {
                        tintList = createSwitchThumbColorStateList(context);
                    } else if (resId == R.drawable.abc_btn_default_mtrl_shape) {
                        tintList = createDefaultButtonColorStateList(context);
                    } else if (resId == R.drawable.abc_btn_borderless_material) {
                        tintList = createBorderlessButtonColorStateList(context);
                    } else if (resId == R.drawable.abc_btn_colored_material) {
                        tintList = createColoredButtonColorStateList(context);
                    } else if (!(resId == R.drawable.abc_spinner_mtrl_am_alpha || resId == R.drawable.abc_spinner_textfield_background_material)) {
                        if (arrayContains(tintControlNormal, resId)) {
                            tintList = ThemeUtils.getThemeAttrColorStateList(context, R.attr.colorControlNormal);
                        } else if (arrayContains(tintDefault, resId)) {
                            tintList = AppCompatResources.getColorStateList(context, R.color.abc_tint_default);
                        } else if (arrayContains(tintCheckable, resId)) {
                            tintList = AppCompatResources.getColorStateList(context, R.color.abc_tint_btn_checkable);
                        } else if (resId == R.drawable.abc_seekbar_thumb_material) {
                            tintList = AppCompatResources.getColorStateList(context, R.color.abc_tint_seek_thumb);
                        }
                    } else {
                        tintList = AppCompatResources.getColorStateList(context, R.color.abc_tint_spinner);
                    }
                    return tintList;
                }

                // A ColorStateList picks the first state set that matches. So disabled comes
                // first, and the empty set, which matches any state, comes last as the fallback.
                // Pressed and focused share one color: the highlight composited over the base
                // color.
                public final ColorStateList createButtonColorStateList(Context context, int baseColor) {
                    int[][] states = new int[4][];
                    int[] colors = new int[4];
                    int colorControlHighlight = ThemeUtils.getThemeAttrColor(context, R.attr.colorControlHighlight);
                    int disabledColor = ThemeUtils.getDisabledThemeAttrColor(context, R.attr.colorButtonNormal);
                    states[0] = ThemeUtils.DISABLED_STATE_SET;
                    colors[0] = disabledColor;
                    states[1] = ThemeUtils.PRESSED_STATE_SET;
                    colors[1] = ColorUtils.compositeColors(colorControlHighlight, baseColor);
                    states[2] = ThemeUtils.FOCUSED_STATE_SET;
                    colors[2] = ColorUtils.compositeColors(colorControlHighlight, baseColor);
                    states[3] = ThemeUtils.EMPTY_STATE_SET;
                    colors[3] = baseColor;
                    return new ColorStateList(states, colors);
                }

                // Base 0 is fully transparent. Pressed and focused therefore resolve to the
                // highlight alone, and the resting state is clear.
                public final ColorStateList createBorderlessButtonColorStateList(Context context) {
                    return createButtonColorStateList(context, 0);
                }

                public final ColorStateList createColoredButtonColorStateList(Context context) {
                    return createButtonColorStateList(context, ThemeUtils.getThemeAttrColor(context, R.attr.colorAccent));
                }

                public final ColorStateList createDefaultButtonColorStateList(Context context) {
                    return createButtonColorStateList(context, ThemeUtils.getThemeAttrColor(context, R.attr.colorButtonNormal));
                }

                // If the theme's colorSwitchThumbNormal is a stateful list, its own disabled and
                // default colors are reused. Otherwise the disabled color is derived from the
                // single theme color. The checked state always takes colorControlActivated.
                public final ColorStateList createSwitchThumbColorStateList(Context context) {
                    int[][] states = new int[3][];
                    int[] colors = new int[3];
                    ColorStateList thumbColor = ThemeUtils.getThemeAttrColorStateList(context, R.attr.colorSwitchThumbNormal);
                    if (thumbColor != null && thumbColor.isStateful()) {
                        states[0] = ThemeUtils.DISABLED_STATE_SET;
                        // 0 is the fallback when the list has no color for the disabled state.
                        colors[0] = thumbColor.getColorForState(states[0], 0);
                        states[1] = ThemeUtils.CHECKED_STATE_SET;
                        colors[1] = ThemeUtils.getThemeAttrColor(context, R.attr.colorControlActivated);
                        states[2] = ThemeUtils.EMPTY_STATE_SET;
                        colors[2] = thumbColor.getDefaultColor();
                    } else {
                        states[0] = ThemeUtils.DISABLED_STATE_SET;
                        colors[0] = ThemeUtils.getDisabledThemeAttrColor(context, R.attr.colorSwitchThumbNormal);
                        states[1] = ThemeUtils.CHECKED_STATE_SET;
                        colors[1] = ThemeUtils.getThemeAttrColor(context, R.attr.colorControlActivated);
                        states[2] = ThemeUtils.EMPTY_STATE_SET;
                        colors[2] = ThemeUtils.getThemeAttrColor(context, R.attr.colorSwitchThumbNormal);
                    }
                    return new ColorStateList(states, colors);
                }

                @Override
                public PorterDuff.Mode getTintModeForDrawableRes(int resId) {
                    // Only the switch thumb gets MULTIPLY; any other id returns null.
                    PorterDuff.Mode mode = null;
                    if (resId == R.drawable.abc_switch_thumb_material) {
                        mode = PorterDuff.Mode.MULTIPLY;
                    }
                    return mode;
                }

                @Override
                public Drawable createDrawableFor(ResourceManagerInternal resourceManager, Context context, int resId) {
                    // The top action-mode background is built from two layers, each loaded through
                    // the resource manager by its own id. Both ids also appear in the color filter
                    // tables above. Any other id returns null.
                    if (resId == R.drawable.abc_cab_background_top_material) {
                        return new LayerDrawable(new Drawable[]{
                                resourceManager.getDrawable(context, R.drawable.abc_cab_background_internal_bg),
                                resourceManager.getDrawable(context, R.drawable.abc_cab_background_top_mtrl_alpha)
                        });
                    }
                    return null;
                }

                @Override
                public boolean tintDrawable(Context context, int resId, Drawable drawable) {
                    // The cast assumes this resource inflates to a LayerDrawable. Its three layers
                    // are found by the platform background, secondaryProgress and progress ids.
                    // Returning true reports that the drawable was tinted here.
                    if (resId == R.drawable.abc_seekbar_track_material) {
                        LayerDrawable ld = (LayerDrawable) drawable;
                        applyColorFilter(ld.findDrawableByLayerId(android.R.id.background),
                                ThemeUtils.getThemeAttrColor(context, R.attr.colorControlNormal),
                                getDefaultMode());
                        applyColorFilter(ld.findDrawableByLayerId(android.R.id.secondaryProgress),
                                ThemeUtils.getThemeAttrColor(context, R.attr.colorControlNormal),
                                getDefaultMode());
                        applyColorFilter(ld.findDrawableByLayerId(android.R.id.progress),
                                ThemeUtils.getThemeAttrColor(context, R.attr.colorControlActivated),
                                getDefaultMode());
                        return true;
                    } else if (resId == R.drawable.abc_ratingbar_material || resId == R.drawable.abc_ratingbar_indicator_material || resId == R.drawable.abc_ratingbar_small_material) {
                        LayerDrawable ld = (LayerDrawable) drawable;
                        applyColorFilter(ld.findDrawableByLayerId(android.R.id.background),
                                ThemeUtils.getDisabledThemeAttrColor(context, R.attr.colorControlNormal),
                                getDefaultMode());
                        applyColorFilter(ld.findDrawableByLayerId(android.R.id.secondaryProgress),
                                ThemeUtils.getThemeAttrColor(context, R.attr.colorControlActivated),
                                getDefaultMode());
                        applyColorFilter(ld.findDrawableByLayerId(android.R.id.progress),
                                ThemeUtils.getThemeAttrColor(context, R.attr.colorControlActivated),
                                getDefaultMode());
                        return true;
                    }

                    // false means no layer was touched for this id.
                    return false;
                }

                public final void applyColorFilter(Drawable drawable, int baseColor, PorterDuff.Mode mode) {
                    // mutate gives the drawable its own state, so the filter does not spread to
                    // other drawables loaded from the same resource. It runs only when
                    // DrawableUtils allows it.
                    if (DrawableUtils.canSafelyMutateDrawable(drawable)) {
                        drawable = drawable.mutate();
                    }
                    if (mode == null) {
                        mode = getDefaultMode();
                    }
                    drawable.setColorFilter(getColorFilter(baseColor, mode));
                }


                @Override
                public boolean tintDrawableUsingColorFilter(Context context, int resId, Drawable drawable) {
                    // The mode stays SRC_IN unless the multiply table matches. colorAttr records
                    // whether any rule matched, and colorAttr2 holds the theme attribute to
                    // resolve.
                    PorterDuff.Mode tintMode = getDefaultMode();
                    boolean colorAttr = false;
                    int colorAttr2 = 0;
                    // -1 means leave the alpha unchanged; only the list divider sets it.
                    int alpha = -1;
                    if (arrayContains(colorFilterTintControlNormal, resId)) {
                        colorAttr = true;
                        colorAttr2 = R.attr.colorControlNormal;
                    } else if (arrayContains(colorFilterTintControlActivated, resId)) {
                        colorAttr = true;
                        colorAttr2 = R.attr.colorControlActivated;
                    } else if (arrayContains(colorFilterMultiply, resId)) {
                        colorAttr = true;
                        colorAttr2 = android.R.attr.colorBackground;
                        tintMode = PorterDuff.Mode.MULTIPLY;
                    } else if (resId == R.drawable.abc_list_divider_mtrl_alpha) {
                        colorAttr = true;
                        colorAttr2 = android.R.attr.colorForeground;
                        // Math.round(40.8f) is 41, on the 0 to 255 scale that setAlpha uses.
                        alpha = Math.round(40.8f);
                    } else if (resId == R.drawable.abc_dialog_material_background) {
                        colorAttr = true;
                        colorAttr2 = android.R.attr.colorBackground;
                    }
                    // No rule matched, so it returns false without mutating or filtering the
                    // drawable.
                    if (!colorAttr) {
                        return false;
                    }
                    // Mutates before setting the filter and alpha, for the same reason as in
                    // applyColorFilter.
                    if (DrawableUtils.canSafelyMutateDrawable(drawable)) {
                        drawable = drawable.mutate();
                    }
                    drawable.setColorFilter(getColorFilter(ThemeUtils.getThemeAttrColor(context, colorAttr2), tintMode));
                    if (alpha != -1) {
                        drawable.setAlpha(alpha);
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Delegates under the instance lock. resourceManager is set only by createInstance, so these
     * methods need an instance obtained through getInstance.
     */
    public synchronized Drawable getDrawable(Context context, int resId) {
        return resourceManager.getDrawable(context, resId);
    }

    /**
     * failIfNotKnown is passed to the resource manager as it is.
     */
    public synchronized Drawable getDrawableChecked(Context context, int resId, boolean failIfNotKnown) {
        return resourceManager.getDrawable(context, resId, failIfNotKnown);
    }

    public synchronized void onConfigurationChanged(Context context) {
        resourceManager.onConfigurationChanged(context);
    }

    public synchronized ColorStateList getTintList(Context context, int resId) {
        return resourceManager.getTintList(context, resId);
    }

    /**
     * Not synchronized, unlike the other delegates; it calls the static ResourceManagerInternal
     * method directly.
     */
    public static void tintDrawable(Drawable drawable, TintInfo tint, int[] state) {
        ResourceManagerInternal.tintDrawable(drawable, tint, state);
    }

    /**
     * Static synchronized, so it shares the class lock with getInstance and createInstance.
     */
    public synchronized static PorterDuffColorFilter getColorFilter(int color, PorterDuff.Mode mode) {
        return ResourceManagerInternal.getPorterDuffColorFilter(color, mode);
    }
}
