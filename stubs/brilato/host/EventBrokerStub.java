/*
 * Stand-in for the e4 event broker that the host application runs on OSGi's event admin. Events
 * are delivered at once, on the sender's thread. It also serves @EventTopic injection, which
 * outside OSGi has no supplier.
 */
package brilato.host;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.e4.core.di.IInjector;
import org.eclipse.e4.core.di.extensions.EventTopic;
import org.eclipse.e4.core.di.suppliers.ExtendedObjectSupplier;
import org.eclipse.e4.core.di.suppliers.IObjectDescriptor;
import org.eclipse.e4.core.di.suppliers.IRequestor;
import org.eclipse.e4.core.internal.di.osgi.ProviderHelper;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

public class EventBrokerStub extends ExtendedObjectSupplier implements IEventBroker {

	private List<Map.Entry<String, EventHandler>> handlers = new ArrayList<>();
	private Map<String, Set<IRequestor>> requestors = new LinkedHashMap<>();
	/**
	 * The topic and data of the event being handed to a requestor, or null.
	 */
	private Map.Entry<String, Object> current;

	/**
	 * Registers this broker as the supplier of @EventTopic values, in place of any earlier one.
	 */
	@SuppressWarnings("unchecked")
	public EventBrokerStub() throws ReflectiveOperationException {
		Field field = ProviderHelper.class.getDeclaredField("extendedSuppliers");
		field.setAccessible(true);
		((Map<String, ExtendedObjectSupplier>) field.get(null)).put(EventTopic.class.getName(), this);
	}

	private static boolean matches(String pattern, String topic) {
		// A lone "*" matches only the topic "*" here, unlike OSGi event admin, where it matches
		// every topic.
		return pattern.endsWith("/*") ? topic.startsWith(pattern.substring(0, pattern.length() - 1))
				: pattern.equals(topic);
	}

	@Override
	@SuppressWarnings("unchecked")
	public boolean send(String topic, Object data) {
		Map<String, Object> properties = new HashMap<>();
		if (data instanceof Map) {
			properties.putAll((Map<String, Object>) data);
		} else {
			properties.put(DATA, data);
		}
		Event event = new Event(topic, properties);
		for (Map.Entry<String, EventHandler> handler : new ArrayList<>(handlers)) {
			if (matches(handler.getKey(), topic)) {
				handler.getValue().handleEvent(event);
			}
		}
		for (Map.Entry<String, Set<IRequestor>> entry : new ArrayList<>(requestors.entrySet())) {
			if (matches(entry.getKey(), topic)) {
				for (IRequestor requestor : new ArrayList<>(entry.getValue())) {
					if (requestor.isValid()) {
						Map.Entry<String, Object> previous = current;
						current = Map.entry(entry.getKey(), data);
						requestor.resolveArguments(false);
						current = previous;
						requestor.execute();
					}
				}
			}
		}
		return true;
	}

	@Override
	public boolean post(String topic, Object data) {
		return send(topic, data);
	}

	/**
	 * Sends an event whose data holds its topic under the topic base, as the services of the
	 * application build them.
	 */
	public void send(String topicBase, String topic, String field, String value) {
		Map<String, String> data = new HashMap<>();
		data.put(topicBase, topic);
		data.put(field, value);
		send(topic, data);
	}

	@Override
	public boolean subscribe(String topic, EventHandler eventHandler) {
		return handlers.add(Map.entry(topic, eventHandler));
	}

	@Override
	public boolean subscribe(String topic, String filter, EventHandler eventHandler, boolean headless) {
		// The filter and the headless flag are ignored here, unlike e4, which applies the filter.
		return subscribe(topic, eventHandler);
	}

	@Override
	public boolean unsubscribe(EventHandler eventHandler) {
		return handlers.removeIf(handler -> handler.getValue() == eventHandler);
	}

	@Override
	public Object get(IObjectDescriptor descriptor, IRequestor requestor, boolean track, boolean group) {
		String topic = descriptor.getQualifier(EventTopic.class).value();
		if (track) {
			requestors.computeIfAbsent(topic, key -> new LinkedHashSet<>()).add(requestor);
		}
		return current != null && current.getKey().equals(topic) ? current.getValue() : IInjector.NOT_A_VALUE;
	}
}
