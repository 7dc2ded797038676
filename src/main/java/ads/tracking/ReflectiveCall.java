/*
 * Describes one method call made by reflection. The constructor fixes the target and method name,
 * withArg adds parameter types and values in call order, inClass switches to a static call on a
 * given class, and invoke runs the call.
 */
package ads.tracking;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ReflectiveCall {
	public final Object target;
	public final String methodName;
	public boolean staticCall;
	public boolean accessible;
	public List<Class<?>> paramTypes;
	public List<Object> args;
	public Class<?> targetClass;

	public ReflectiveCall(final Object target, final String methodName) {
		this.staticCall = false;
		this.accessible = false;
		this.target = target;
		this.methodName = methodName;
		this.paramTypes = new ArrayList<Class<?>>();
		this.args = new ArrayList<Object>();
		// A null target leaves targetClass null, so invoke throws NoSuchMethodException unless
		// inClass has set a class.
		this.targetClass = ((target != null) ? target.getClass() : null);
	}

	/**
	 * Order matters: each call appends one type and one value, and together they must match the
	 * method signature exactly.
	 */
	public <T> ReflectiveCall withArg(final Class<T> paramType,
			final T arg) {
		this.paramTypes.add(paramType);
		this.args.add(arg);
		return this;
	}

	public ReflectiveCall inClass(final Class<?> targetClass) {
		this.staticCall = true;
		this.targetClass = targetClass;
		return this;
	}

	/**
	 * Walks from targetClass up through its superclasses and uses getDeclaredMethod with exact
	 * parameter types, so private methods are found too. The first class that declares the method
	 * wins. accessible controls setAccessible, and a static call passes null as the receiver.
	 * Exceptions thrown by the method come out wrapped in InvocationTargetException.
	 */
	public Object invoke() throws IllegalAccessException,
			NoSuchMethodException, InvocationTargetException {
		final Class[] types = new Class[this.paramTypes.size()];
		final Class[] paramTypesArray = this.paramTypes.toArray(types);
		// 沿继承链向上查找声明的方法
		for (Class<?> targetClass = this.targetClass; targetClass != null; targetClass = targetClass
				.getSuperclass()) {
			Method method;
			try {
				method = targetClass
						.getDeclaredMethod(this.methodName, paramTypesArray);
			} catch (NoSuchMethodException ignored) {
				continue;
			}
			if (this.accessible)
				method.setAccessible(true);
			final Object[] argsArray = this.args.toArray();
			if (this.staticCall) {
				return method.invoke(null, argsArray);
			}
			return method.invoke(target, argsArray);
		}
		throw new NoSuchMethodException();
	}
}
