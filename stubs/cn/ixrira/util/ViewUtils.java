// Stand-in for the app maker's own library (cn.ixrira), which is not available: view visibility
// helpers and the @ViewById field injection.
package cn.ixrira.util;

import android.view.View;

import java.lang.reflect.Field;

import cn.ixrira.annotation.ViewById;

public class ViewUtils {

    public static void setGone(View view, boolean gone) {
        view.setVisibility(gone ? View.GONE : View.VISIBLE);
    }

    public static void setInvisible(View view, boolean invisible) {
        view.setVisibility(invisible ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Fills every @ViewById field of target's class and its superclasses below stop with the view
     * of that id found under root (null when absent).
     */
    public static void inject(Object target, View root, Class<?> stop) {
        for (Class<?> c = target.getClass(); c != null && c != stop; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewById viewById = field.getAnnotation(ViewById.class);
                if (viewById != null) {
                    field.setAccessible(true);
                    try {
                        field.set(target, root.findViewById(viewById.value()));
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }
}
