/*
 * Continues the chain after trigger labeling. It hands the merged trigger input (args[1]), its
 * predictions (args[2]) and the event ontology (args[3]) to updateTriggerTypePath with a
 * "_trigger_predict/" output directory. It then builds argument candidates for each structure file
 * that has a trigger result of the same name, and concatenates them into args[4]. It reads the
 * "_node_edge/" and "_structure/" directories that AMRPostProcessing derives from the same base
 * path, so that program must have run first on the same args[0].
 */
package pipeline;

import event.extraction.ArgTesting;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

public class prepareArgPrediction {

	public static void main(String[] args) {
		String amrParsingPath = args[0];
		if (!amrParsingPath.endsWith("/"))
			amrParsingPath += "/";
		
		String triggerFormatFileAll = args[1];
		String triggerPredResultFile = args[2];
		// The directory is derived like the other sibling paths, so base "set0/" gives
		// "set0_trigger_predict/", and it is created before updateTriggerTypePath receives it.
		String triggerPredResultPath = amrParsingPath.substring(0, amrParsingPath.length()-1) + "_trigger_predict/"; // singular file for prediction results of trigger labeling
		File triggerPredResultPathDir = new File(triggerPredResultPath);
		if (! triggerPredResultPathDir.exists())
			triggerPredResultPathDir.mkdir();
		String eventOntologyFile = args[3];
		ArgTesting.updateTriggerTypePath(triggerFormatFileAll, triggerPredResultFile, eventOntologyFile, triggerPredResultPath);
		
		// These two directories are only read here, never created, so they must already exist.
		String translatedAMRParsingPath = amrParsingPath.substring(0, amrParsingPath.length()-1) + "_node_edge/";
		String eventStructurePath = amrParsingPath.substring(0, amrParsingPath.length()-1) + "_structure/";	
		String candidateArgPath = amrParsingPath.substring(0, amrParsingPath.length()-1) + "_arg_structure/"; // path for candidate arguments 
		File candidateArgPathDir = new File(candidateArgPath);
		if (! candidateArgPathDir.exists())
			candidateArgPathDir.mkdir();
		// Trigger results are looked up by file name under triggerPredResultPath, so this must run
		// after updateTriggerTypePath has filled that directory.
		prepareArgExtraction(eventStructurePath, translatedAMRParsingPath, triggerPredResultPath, candidateArgPath);
		String argFormatFileAll = args[4]; // merged file for arg candidate
		mergeAllFiles(candidateArgPath, argFormatFileAll);

	}
	
	/**
	 * Plain concatenation in listFiles order, with no padding to a batch size as in
	 * Pipeline.mergeAllFiles; failures are printed and may leave the merged file missing or
	 * partial.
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
	
	public static void prepareArgExtraction(String eventStructurePath, String amrTranslatedPath, String triggerPredResultPath, String candidateArgPath) {

		// list() gives bare names, so each name is joined to directory paths that must end in "/",
		// and file names have to match across the structure, translated, trigger and candidate
		// directories.
		String[] files = (new File(eventStructurePath)).list();
		for (String file: files) {
			String eventStructureFile = eventStructurePath + file;
			String triggerPredResultFile = triggerPredResultPath + file;
			File triggerPredResultFileCheck = new File(triggerPredResultFile);
			// A structure file with no trigger result of the same name is skipped and produces no
			// candidate file.
			if (triggerPredResultFileCheck.exists()) {
				String candidateArgFile = candidateArgPath + file;
				String amrTranslatedFile = amrTranslatedPath + file;
				// tmp1 is a scratch file in the candidate directory, passed as
				// readAllCandidateArgPaths's output and updateArgPaths's input, then deleted so
				// mergeAllFiles does not pick it up.
				File candidateArgFileTmp1 = new File(candidateArgPath + "tmp1");
				ArgTesting.readAllCandidateArgPaths(eventStructureFile, amrTranslatedFile, triggerPredResultFile, candidateArgFileTmp1.getAbsolutePath());
				ArgTesting.updateArgPaths(candidateArgFileTmp1.getAbsolutePath(), candidateArgFile);
				candidateArgFileTmp1.delete();
			}
		}
	}

	/**
	 * Passes the merged candidates and their predictions to updateArgRole with argPredResultPath
	 * as its output directory. It then maps each file found there through the FrameNet role map
	 * into a same-named file under updatedArgPredResultPath, which must end in "/".
	 */
	public static void writeArgExtractionResult(String candidateArgFile, String argResultFile, String argOntologyFile, String framenetRoleMapFile, String argPredResultPath, String updatedArgPredResultPath) {
		
		
		ArgTesting.updateArgRole(candidateArgFile, argResultFile, argOntologyFile, argPredResultPath); 
		File[] files = new File(argPredResultPath).listFiles();
		for (File file: files) {
			ArgTesting.updateArgRoleWithFramenet(file.getAbsolutePath(), framenetRoleMapFile, updatedArgPredResultPath + file.getName());
		}
	}
}
