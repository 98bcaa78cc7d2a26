/*
 * Stand-in for the e4 application that hosts the plug-in: it builds the application context with
 * the stand-ins of stubs/, registers the simulation service's context function, and defines the
 * plug-in's commands with their handlers. The example and the tests use it.
 */
package brilato.host;

import brilato.ase.service.IASEService;
import brilato.behavior.service.IBehaviorService;
import brilato.consensusmodel.provider.IConsensusModelProvider;
import brilato.consensusmodel.provider.IVariablesProvider;
import brilato.consensusmodel.service.IConsensusModelService;
import brilato.gdmp.service.IGDMPService;
import brilato.simulation.command.DeselectAlternative;
import brilato.simulation.command.DeselectCriterion;
import brilato.simulation.command.DeselectExpert;
import brilato.simulation.command.Simulate;
import brilato.simulation.l10n.Messages;
import brilato.simulation.service.ISimulationService;
import brilato.simulation.service.provider.SimulationServiceContextFunction;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.commands.Category;
import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.e4.core.commands.CommandServiceAddon;
import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.core.services.log.ILoggerProvider;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.MApplicationFactory;

public class Host {

	/**
	 * What the consensus model plug-in contributes: the model's extension entry.
	 */
	private static final String PLUGIN_XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plugin>"
			+ "<extension-point id=\"consensusmodels\" name=\"Consensus models\"/>"
			+ "<extension point=\"brilato.host.consensusmodels\">"
			+ "<model id=\"" + MeanConsensusModel.ID + "\" Structure=\"fuzzy_preference_relation\" WithFeedback=\"true\"/>"
			+ "</extension></plugin>";

	public final IEclipseContext context = EclipseContextFactory.create();
	public final EventBrokerStub eventBroker;
	public final GDMPServiceStub gdmpService;
	public final ConsensusModelServiceStub consensusModelService;
	public final BehaviorServiceStub behaviorService;
	private ECommandService commandService;
	private EHandlerService handlerService;

	public Host() throws ReflectiveOperationException, IOException {
		MApplication application = MApplicationFactory.INSTANCE.createApplication();
		application.setContext(context);
		context.set(MApplication.class, application);
		eventBroker = new EventBrokerStub();
		context.set(IEventBroker.class, eventBroker);
		context.set(ILoggerProvider.class, new LoggerProviderStub());
		context.set(Messages.class, translate());

		gdmpService = new GDMPServiceStub(eventBroker);
		context.set(IGDMPService.class, gdmpService);
		Object token = new Object();
		// The registry is private to this host and holds only the contribution in PLUGIN_XML,
		// unlike a running Eclipse application, whose registry gathers the extensions of every
		// installed plug-in.
		IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, null);
		registry.addContribution(new ByteArrayInputStream(PLUGIN_XML.getBytes(StandardCharsets.UTF_8)),
				ContributorFactorySimple.createContributor("brilato.host"), false, "plugin.xml", null, token);
		consensusModelService = new ConsensusModelServiceStub(eventBroker,
				registry.getConfigurationElementsFor("brilato.host.consensusmodels"));
		context.set(IConsensusModelService.class, consensusModelService);
		behaviorService = new BehaviorServiceStub(eventBroker);
		context.set(IBehaviorService.class, behaviorService);
		ConsensusModelProviderStub consensusModelProvider = new ConsensusModelProviderStub();
		context.set(IVariablesProvider.class, consensusModelProvider);
		context.set(IConsensusModelProvider.class, consensusModelProvider);
		context.set(IASEService.class, new ASEServiceStub());

		context.set(ISimulationService.class.getName(), new SimulationServiceContextFunction());

		ContextInjectionFactory.make(CommandServiceAddon.class, context);
		commandService = context.get(ECommandService.class);
		handlerService = context.get(EHandlerService.class);
		Category category = commandService.defineCategory("brilato.simulation", "Simulation", null);
		Map<String, Class<?>> handlers = Map.of(Simulate.ID, Simulate.class, DeselectExpert.ID, DeselectExpert.class,
				DeselectAlternative.ID, DeselectAlternative.class, DeselectCriterion.ID, DeselectCriterion.class);
		// The commands are defined and their handlers activated here in code, whereas an e4
		// application takes its commands and handlers from its application model.
		handlers.forEach((id, handler) -> {
			commandService.defineCommand(id, id, null, category, null);
			handlerService.activateHandler(id, ContextInjectionFactory.make(handler, context));
		});
	}

	/**
	 * Stands in for @Translation: fills the messages from the bundle's default localization.
	 */
	private static Messages translate() throws IOException, IllegalAccessException {
		Properties properties = new Properties();
		try (InputStream in = Messages.class.getResourceAsStream("/OSGI-INF/l10n/bundle.properties")) {
			properties.load(in);
		}
		Messages messages = new Messages();
		for (Field field : Messages.class.getFields()) {
			field.set(messages, properties.getProperty(field.getName()));
		}
		return messages;
	}

	public ISimulationService getSimulationService() {
		return context.get(ISimulationService.class);
	}

	/**
	 * Whether the command is enabled, as a menu shows it.
	 */
	public boolean canExecute(String commandId) {
		return handlerService.canExecute(commandService.createCommand(commandId, null));
	}

	/**
	 * Runs the command as a menu click does.
	 */
	public Object execute(String commandId) {
		return handlerService.executeHandler(commandService.createCommand(commandId, null));
	}
}
