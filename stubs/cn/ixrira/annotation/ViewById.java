// Stand-in for the app maker's own library (cn.ixrira), which is not available: marks a field to
// be filled with the view of the given id (see ViewUtils.inject).
package cn.ixrira.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewById {
    int value();
}
