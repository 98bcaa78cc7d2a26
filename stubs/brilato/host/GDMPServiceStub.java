/*
 * Stand-in for the application's GDMP service: it loads a GDMP from a text file (the format is in
 * the README) and sends "GDMP/SELECTION" when it does.
 */
package brilato.host;

import brilato.gdmp.GDMP;
import brilato.gdmp.service.IGDMPService;
import brilato.structure.Structure;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GDMPServiceStub implements IGDMPService {

	private EventBrokerStub eventBroker;
	private GDMP selection;

	public GDMPServiceStub(EventBrokerStub eventBroker) {
		this.eventBroker = eventBroker;
	}

	@Override
	public GDMP getSelection() {
		return selection;
	}

	public void load(Path file) throws IOException {
		String structure = null;
		Map<String, List<String>> names = new HashMap<>();
		Map<Integer, List<Object[]>> matrices = new HashMap<>();
		List<Object[]> rows = null;
		for (String line : Files.readAllLines(file)) {
			String[] words = line.trim().split("\\s+");
			if (words[0].isEmpty() || words[0].startsWith("#")) {
				continue;
			} else if (words[0].equals("structure")) {
				structure = words[1];
			} else if (words[0].equals("matrix")) {
				rows = new ArrayList<>();
				matrices.put(names.get("experts").indexOf(words[1]) * names.get("criteria").size()
						+ names.get("criteria").indexOf(words[2]), rows);
			} else if (rows != null) {
				rows.add(Arrays.stream(words).map(word -> word.equals("?") ? null : Double.valueOf(word)).toArray());
			} else {
				names.put(words[0], Arrays.asList(words).subList(1, words.length));
			}
		}
		Structure[] preferences = new Structure[matrices.size()];
		matrices.forEach((index, matrix) -> preferences[index] = new Structure(matrix.toArray(new Object[0][])));
		selection = new GDMP(file.toString(), structure, names.get("experts"), names.get("alternatives"),
				names.get("criteria"), Arrays.asList(preferences));
		eventBroker.send("GDMP", "GDMP/SELECTION", "file", file.toString());
	}
}
