package com.syledor.tapatalkpro.ics.slidingMenu.login;

import android.content.Context;

import com.syledor.tapatalkpro.bean.UserAvatarHelper;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Prefills registration fields from what the app knows of the user: the profile's gender, the
 * device's country, else a field's first option.
 */
public final class LoginFieldHelper {

    public static void fillGender(Context context, CustomRegisterField field) {
        String gender = UserAvatarHelper.getInstance(context).getGender();
        fillByLabel(field, gender);
    }

    public static void fillCountry(Context context, CustomRegisterField field) {
        Locale locale = context.getResources().getConfiguration().locale;
        if (!fillByLabel(field, locale.getDisplayCountry(Locale.ENGLISH))) {
            fillByLabel(field, locale.getCountry());
        }
    }

    public static void fillDropdown(Context context, CustomRegisterField field) {
        ArrayList<String[]> options = field.getOptions();
        if (!options.isEmpty()) {
            field.prefetchValue = options.get(0)[0];
        }
    }

    public static void fillCheckBox(Context context, CustomRegisterField field) {
        fillDropdown(context, field);
    }

    /** Picks the option whose value or label is the text; false when none is. */
    private static boolean fillByLabel(CustomRegisterField field, String text) {
        if (text == null || text.length() == 0) {
            return false;
        }
        for (String[] option : field.getOptions()) {
            if (option[0].equalsIgnoreCase(text) || option[1].equalsIgnoreCase(text)) {
                field.prefetchValue = option[0];
                return true;
            }
        }
        return false;
    }
}
