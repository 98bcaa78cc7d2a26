/*
 * Stand-in for the application's behavior service: it keeps the selected behavior and its
 * attitude, and sends "BEHAVIORS/SELECTION" when they change.
 */
package brilato.host;

import brilato.behavior.Attitude;
import brilato.behavior.service.IBehaviorService;

public class BehaviorServiceStub implements IBehaviorService {

	private EventBrokerStub eventBroker;
	private String selection;

	public BehaviorServiceStub(EventBrokerStub eventBroker) {
		this.eventBroker = eventBroker;
	}

	@Override
	public String getSelection() {
		return selection;
	}

	public void setSelection(String id) {
		selection = id;
		eventBroker.send("BEHAVIORS", "BEHAVIORS/SELECTION", "id", id);
	}

	@Override
	public Attitude getAttitude() {
		return selection == null ? null : new Attitude(selection);
	}
}
