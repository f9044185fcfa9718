/* Stand-in replacement for the IBPS platform's bean helper (com.lc.ibps.base.core.util.BeanUtils): emptiness tests and property copying over Spring's BeanWrapper. */
package com.lc.ibps.base.core.util;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.objenesis.SpringObjenesis;

import com.lc.ibps.base.core.exception.BaseException;

/**
 * 
 * <pre> 
 * 描述：Bean 工具类
 * </pre>
 */
public final class BeanUtils {

	private static final SpringObjenesis OBJENESIS = new SpringObjenesis();

	private BeanUtils() {
	}

	/**
	 * null、空白字符串、空集合、空 Map、空数组为空
	 */
	public static boolean isEmpty(Object o) {
		if (o == null) {
			return true;
		}
		if (o instanceof CharSequence) {
			return o.toString().trim().isEmpty();
		}
		if (o instanceof Collection) {
			return ((Collection<?>) o).isEmpty();
		}
		if (o instanceof Map) {
			return ((Map<?, ?>) o).isEmpty();
		}
		if (o.getClass().isArray()) {
			return java.lang.reflect.Array.getLength(o) == 0;
		}
		return false;
	}

	public static boolean isNotEmpty(Object o) {
		return !isEmpty(o);
	}

	/**
	 * cls 是否为 parent 本身或其子类（实现类）
	 */
	public static boolean isInherit(Class<?> cls, Class<?> parent) {
		return cls != null && parent != null && parent.isAssignableFrom(cls);
	}

	/**
	 * 复制对象：同类的新实例，字段逐个复制，其中 Map、List、Set 字段复制为新的容器（元素不复制）
	 */
	@SuppressWarnings("unchecked")
	public static <T> T copy(T src) {
		if (src == null) {
			return null;
		}
		T dest = (T) OBJENESIS.newInstance(src.getClass());
		for (Class<?> c = src.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(dest, copyContainer(field.get(src)));
				} catch (ReflectiveOperationException | RuntimeException e) {
					throw new BaseException(e);
				}
			}
		}
		return dest;
	}

	private static Object copyContainer(Object value) {
		if (value instanceof Map) {
			return new LinkedHashMap<>((Map<?, ?>) value);
		}
		if (value instanceof List) {
			return new ArrayList<>((List<?>) value);
		}
		if (value instanceof Set) {
			return new LinkedHashSet<>((Set<?>) value);
		}
		return value;
	}

	/**
	 * 克隆 Bean（同 copy）
	 */
	public static Object cloneBean(Object bean) {
		return copy(bean);
	}

	/**
	 * 把 orig 中不为 null 的属性复制到 dest 中同名可写的属性
	 */
	public static void copyNotNullProperties(Object dest, Object orig) {
		if (dest == null || orig == null) {
			return;
		}
		BeanWrapper src = new BeanWrapperImpl(orig);
		BeanWrapper target = new BeanWrapperImpl(dest);
		for (PropertyDescriptor pd : src.getPropertyDescriptors()) {
			String name = pd.getName();
			if (!src.isReadableProperty(name) || !target.isWritableProperty(name)) {
				continue;
			}
			Object value = src.getPropertyValue(name);
			if (value != null) {
				target.setPropertyValue(name, value);
			}
		}
	}

	/**
	 * 设置属性值（按属性类型转换）；Bean 没有该可写属性时忽略
	 */
	public static void setProperty(Object bean, String name, Object value) {
		BeanWrapper wrapper = new BeanWrapperImpl(bean);
		if (wrapper.isWritableProperty(name)) {
			wrapper.setPropertyValue(name, value);
		}
	}

	/**
	 * 把 Bean 的可读属性（class 除外）转为 Map
	 */
	public static Map<String, Object> describe(Object bean) {
		Map<String, Object> map = new LinkedHashMap<>();
		if (bean == null) {
			return map;
		}
		BeanWrapper wrapper = new BeanWrapperImpl(bean);
		for (PropertyDescriptor pd : wrapper.getPropertyDescriptors()) {
			if (!"class".equals(pd.getName()) && wrapper.isReadableProperty(pd.getName())) {
				map.put(pd.getName(), wrapper.getPropertyValue(pd.getName()));
			}
		}
		return map;
	}

}
