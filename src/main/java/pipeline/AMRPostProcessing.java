/*
 * Turns a directory of AMR parses into one merged trigger-structure file by running stages in a
 * fixed order, each reading the directory the previous one wrote. Sentence ids are attached, the
 * graphs are translated to node/edge form, event structures are extracted with the relation and
 * frame resource files, each structure file is reformatted for trigger extraction, and the
 * per-file results are concatenated. Every intermediate directory is named from the input
 * directory plus a suffix, so reordering the stages in main breaks the next stage's input.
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

public class AMRPostProcessing {

	public static void main(String[] args) {

		String amrParsingPath = args[0];
		// A trailing slash is forced so the later substring(0, length-1) always strips exactly
		// that slash: "parses" becomes "parses/" and then "parses_sent_id/".
		if (!amrParsingPath.endsWith("/"))
			amrParsingPath += "/";
		
		
		String segSentIdPath = args[1];
		if (!segSentIdPath.endsWith("/"))
			segSentIdPath += "/";
		
		String newAMRParsingPath = amrParsingPath.substring(0, amrParsingPath.length()-1) + "_sent_id/";
		File newAMRParsingPathDir = new File(newAMRParsingPath);
		// mkdir creates only the last level, so the parent of the input directory must exist; an
		// existing directory is reused as is.
		if (! newAMRParsingPathDir.exists())
			newAMRParsingPathDir.mkdir();
		ProcessAMRParsing.assignSentIdDocs(amrParsingPath, segSentIdPath, newAMRParsingPath);
		
		String translatedAMRParsingPath = amrParsingPath.substring(0, amrParsingPath.length()-1) + "_node_edge/";
		File translatedAMRParsingPathDir = new File(translatedAMRParsingPath);
		if (! translatedAMRParsingPathDir.exists())
			translatedAMRParsingPathDir.mkdir();
		SystemAMRTranslator.translate(newAMRParsingPath, translatedAMRParsingPath);
		
		String eventStructurePath = amrParsingPath.substring(0, amrParsingPath.length()-1) + "_structure/";
		File eventStructurePathDir = new File(eventStructurePath);
		if (! eventStructurePathDir.exists())
			eventStructurePathDir.mkdir();
		// Arguments are read only when reached, so a missing args[2], args[3] or args[4] raises an
		// index exception after earlier stages have already written their directories.
		String amrRelationFile = args[2];
		String framenetFile = args[3];
		EventStructureExtractor2.identifyTriggerArgsPath(translatedAMRParsingPath, eventStructurePath, amrRelationFile, framenetFile);
		
		String triggerFormatPath = amrParsingPath.substring(0, amrParsingPath.length()-1) + "_trigger_structure/";
		File triggerFormatPathDir = new File(triggerFormatPath);
		if (! triggerFormatPathDir.exists())
			triggerFormatPathDir.mkdir(); 	
		prepareTriggerExtraction(eventStructurePath, triggerFormatPath);	
		
		String triggerStructureFile = args[4]; //data/amr/batch0/default_test_data_0_trigger_structure.txt
		mergeAllFiles(triggerFormatPath, triggerStructureFile);
		
	}
	
	
	/**
	 * Reads every file in path line by line and writes all lines to mergedFile, each ended by
	 * "\n"; any I/O failure is printed, leaving the merged file missing or partial.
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
	
	public static void prepareTriggerExtraction (String eventStructurePath, String triggerFormatPath) {

		// Each structure file yields an output file of the same name in triggerFormatPath; the
		// scratch file "tmp1" lives in that same directory and is deleted after every pass,
		// otherwise mergeAllFiles would merge it too.
		File[] eventStructureFiles = (new File(eventStructurePath)).listFiles();
		for (File eventStructureFile : eventStructureFiles) {
			File triggerFormatFileTmp1 = new File(triggerFormatPath + "tmp1");
			TriggerDataFormat.format(eventStructureFile.getAbsolutePath(), triggerFormatFileTmp1.getAbsolutePath());
			UpdateTriggerFormat.testFormat(triggerFormatFileTmp1.getAbsolutePath(), triggerFormatPath + eventStructureFile.getName());
			triggerFormatFileTmp1.delete();
		}
	}
	
}
