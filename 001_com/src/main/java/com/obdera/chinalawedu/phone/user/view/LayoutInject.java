/*
 * Runtime retention lets createView read the layout id by reflection, and the TYPE target allows
 * it only on classes.
 */
package com.obdera.chinalawedu.phone.user.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * ActivityView 的布局：createView 加载它
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LayoutInject {
	int layout();
}
