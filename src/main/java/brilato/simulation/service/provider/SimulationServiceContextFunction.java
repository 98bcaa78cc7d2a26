/*
 * Context function that builds the simulation service when it is first looked up. It creates a
 * SimulationServiceProvider with injection from the requesting context, registers it in the
 * application context and returns it.
 */
package brilato.simulation.service.provider;

import brilato.simulation.service.ISimulationService;

import org.eclipse.e4.core.contexts.ContextFunction;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.MApplication;

public class SimulationServiceContextFunction extends ContextFunction {

	@Override
	public Object compute(IEclipseContext context, String contextKey) {
		ISimulationService simulationService = ContextInjectionFactory.make(SimulationServiceProvider.class, context);
		MApplication application = context.get(MApplication.class);
		IEclipseContext applicationContext = application.getContext();
		// Registering the instance in the application context means later lookups that reach that
		// context find this one instance, rather than building another.
		applicationContext.set(ISimulationService.class, simulationService);
		return simulationService;
	}

}
