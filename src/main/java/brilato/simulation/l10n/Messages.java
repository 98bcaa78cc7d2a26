/*
 * Translated message texts filled in where the class is injected with @Translation. The command_*
 * entries are the log templates used by the commands, which pass the command ID and, for the
 * can-execute entry, the result.
 */
package brilato.simulation.l10n;

public class Messages {

	public String command_executed;
	public String command_can_executed_result;

	public String simulation_selected_x;
	public String simulation_added_x;

	public String initial_round_selected_x;
	public String final_round_selected_x;
	public String expert_selected_x;
	public String alternative_selected_x;
	public String criterion_selected_x;

}
