/*
 * Runtime-visible annotation that lets a message content class declare an integer content type,
 * readable through reflection.
 */
package cc.branelin.chat.client.data;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 消息内容类型注解(用于自定义消息类型)
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface ContentTag {

    // Content type code for the annotated class; 0 when no value is given.
    int type() default 0;
}
