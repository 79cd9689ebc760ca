/*
 * Marks a field with the layout id of its view. Runtime retention lets that id be read by
 * reflection, and only fields may carry the annotation.
 */
package com.obdera.chinalawedu.phone.user.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * ActivityView 的控件字段：createView 把布局里这个 id 的控件放进字段
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
	int id();
}
