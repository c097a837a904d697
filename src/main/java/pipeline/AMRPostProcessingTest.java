/*
 * Runs the AMR post-processing chain on one input directory: attach sentence ids from the
 * segmentation directory, translate the parses to node/edge form, extract trigger and argument
 * structures using the relation and frame resource files, reformat each structure file for trigger
 * extraction, and concatenate those files into the file named by args[4]. Each stage writes a
 * sibling directory named from the input directory plus a suffix and reads the one written before
 * it, so the calls in main must keep their order. Its code matches AMRPostProcessing line for
 * line.
 */
package pipeline;

import amr.postprocess.EventStructureExtractor2;
import amr.postprocess.SystemAMRTranslator;
import amr.preprocess.ProcessAMRParsing;

import event.extraction.TriggerDataFormat;
import event.extraction.UpdateTriggerFormat;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

public class AMRPostProcessingTest {

	public static void main(String[] args) {

		String amrParsingPath = args[0]; //   /amr/batch0/set0/
		// Without the added slash, the substring calls below would cut the last character of the
		// directory name instead of the separator; with it, "set0" and "set0/" give the same
		// derived paths.
		if (!amrParsingPath.endsWith("/"))
			amrParsingPath += "/";
		
		
		String segSentIdPath = args[1];
		if (!segSentIdPath.endsWith("/"))
			segSentIdPath += "/";
		
		String newAMRParsingPath = amrParsingPath.substring(0, amrParsingPath.length()-1) + "_sent_id/"; //  /amr/batch0/set0_sent_id/
		File newAMRParsingPathDir = new File(newAMRParsingPath);
		// Only the final directory level is created, and an existing directory keeps the files it
		// already holds.
		if (! newAMRParsingPathDir.exists())
			newAMRParsingPathDir.mkdir();
		ProcessAMRParsing.assignSentIdDocs(amrParsingPath, segSentIdPath, newAMRParsingPath);
		
		String translatedAMRParsingPath = amrParsingPath.substring(0, amrParsingPath.length()-1) + "_node_edge/"; //  /amr/batch0/set0_node_edge/
		File translatedAMRParsingPathDir = new File(translatedAMRParsingPath);
		if (! translatedAMRParsingPathDir.exists())
			translatedAMRParsingPathDir.mkdir();
		SystemAMRTranslator.translate(newAMRParsingPath, translatedAMRParsingPath);
		
		String eventStructurePath = amrParsingPath.substring(0, amrParsingPath.length()-1) + "_structure/"; //  /amr/batch0/set0_structure/
		File eventStructurePathDir = new File(eventStructurePath);
		if (! eventStructurePathDir.exists())
			eventStructurePathDir.mkdir();
		String amrRelationFile = args[2]; //  /data/Resources/amrRelationsAnnotated.txt
		String framenetFile = args[3]; //     /data/Resources/fn1.5_amr_trigger_args_type.txt
		EventStructureExtractor2.identifyTriggerArgsPath(translatedAMRParsingPath, eventStructurePath, amrRelationFile, framenetFile);
		
		String triggerFormatPath = amrParsingPath.substring(0, amrParsingPath.length()-1) + "_trigger_structure/"; //    /amr/batch0/set0_trigger_structure/
		File triggerFormatPathDir = new File(triggerFormatPath);
		// Leftover files in this directory from an earlier run are not removed, so mergeAllFiles
		// below will concatenate them along with the new ones.
		if (! triggerFormatPathDir.exists())
			triggerFormatPathDir.mkdir(); 	
		prepareTriggerExtraction(eventStructurePath, triggerFormatPath);	
		
		String triggerStructureFile = args[4]; //  data/amr/batch0/default_test_data_0_trigger_structure.txt
		mergeAllFiles(triggerFormatPath, triggerStructureFile);
	
	}
	
	
	/**
	 * Lines keep their order within each file, and files follow the order listFiles returns, which
	 * java.io.File does not guarantee to be sorted. An empty directory gives an empty merged file.
	 * A missing one makes listFiles return null, and the loop's exception is caught and printed.
	 */
	public static void mergeAllFiles(String path, String mergedFile) {
		
		ArrayList<String> all = new ArrayList<String>();
		try {
			File[] pathFiles = new File(path).listFiles();
			for (File file : pathFiles) {
				BufferedReader reader = new BufferedReader(new FileReader(file));
				String line = "";
				while ((line = reader.readLine()) != null) {
					all.add(line);
				}
				reader.close();
			}
			
			BufferedWriter out = new BufferedWriter(new FileWriter(mergedFile));
			for (String str: all)
				out.write(str + "\n");
			out.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Here a missing eventStructurePath makes listFiles return null, and the loop throws out of
	 * main, since there is no catch.
	 */
	public static void prepareTriggerExtraction (String eventStructurePath, String triggerFormatPath) {

		File[] eventStructureFiles = (new File(eventStructurePath)).listFiles();
		for (File eventStructureFile : eventStructureFiles) {
			// The same tmp1 path is reused for every structure file, serving as format's output
			// and testFormat's input, so files must be handled one at a time.
			File triggerFormatFileTmp1 = new File(triggerFormatPath + "tmp1");
			TriggerDataFormat.format(eventStructureFile.getAbsolutePath(), triggerFormatFileTmp1.getAbsolutePath());
			UpdateTriggerFormat.testFormat(triggerFormatFileTmp1.getAbsolutePath(), triggerFormatPath + eventStructureFile.getName());
			triggerFormatFileTmp1.delete();
		}
	}
	
}
