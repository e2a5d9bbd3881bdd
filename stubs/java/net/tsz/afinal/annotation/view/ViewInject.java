// Stand-in for afinal's net.tsz.afinal.annotation.view.ViewInject (library not served by Maven):
// marks a field that FinalActivity.setContentView fills with the view of the given id.
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	/**
	 * Only id is read; afinal's annotation also names click and other listener methods.
	 */
	int id();
}
