package pipeline;

import amr.postprocess.EventStructureExtractor2;
import amr.postprocess.SystemAMRTranslator;
import event.extraction.ArgTesting;
import event.extraction.TriggerDataFormat;
import event.extraction.UpdateTriggerFormat;
import event.extraction.WriteFinalResults;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

public class Pipeline {

	/**
	 * Paths are relative to the working directory and need trailing slashes, because file names
	 * are appended to them. mkdir creates one level only, so data/voa-test must exist.
	 */
	public static void main(String[] args) {
		
		String sourcePath = "data/voa-test/voa-0/"; // path for source files
		String sourceRemoveTagPath = "data/voa-test/voa-0-remove-xml-tag/"; // path for source text without xml tags
		String ltfPath = "data/voa-test/voa-0-ltf/"; // path for ltf format files from source file
		String segSentPath = "data/voa-test/voa-0-sent/"; // path for LDC only sentence segmentation
		String segSentIdPath = "data/voa-test/voa-0-sent-id/"; // path for LDC only sentence segmentation with sent ids
		String amrParsingPath = "data/voa-test/voa-0-sent-amr-aligned/"; // path for AMR only parsing results with aligned tokens
		
		String newAMRParsingPath = "data/voa-test/voa-0-sent-amr-aligned-processed/"; // path for AMR only parsing results with sent ids
		String translatedAMRParsingPath = "data/voa-test/voa-0-sent-amr-aligned-processed-translated/"; // path for AMR only parsing results with sent ids, in node/edge format
		String eventStructurePath = "data/voa-test/voa-0-sent-event-structure/";
		String amrRelationFile = "data/Resources/amrRelationsAnnotated.txt";	// path for relations of events/participants, featured by AMR
		String framenetFile = "data/Resources/frameNetVN.txt"; // FrameNet frames and their lexical units
		File translatedAMRParsingPathDir = new File(translatedAMRParsingPath);
		if (! translatedAMRParsingPathDir.exists())
			translatedAMRParsingPathDir.mkdir();
		File eventStructurePathDir = new File(eventStructurePath);
		if (! eventStructurePathDir.exists())
			eventStructurePathDir.mkdir();
		SystemAMRTranslator.translate(newAMRParsingPath, translatedAMRParsingPath);
		EventStructureExtractor2.identifyTriggerArgsPath(translatedAMRParsingPath, eventStructurePath, amrRelationFile, framenetFile);
		
	
		// 1. trigger extraction
		String triggerFormatPath = "data/voa-test/voa-0-sent-event-triggers/"; // path for the trigger extraction format
		File triggerFormatPathDir = new File(triggerFormatPath);
		if (! triggerFormatPathDir.exists())
			triggerFormatPathDir.mkdir();
		String triggerFormatFileAll = "data/voa-test/all_triggers.txt";// merged file for trigger extraction
		int batchSize = 100;
		String triggerPredResultFile = "data/voa-test/all_triggers_result.txt"; //path for prediction results of trigger labeling
		String triggerPredResultPath = "data/voa-test/voa-0-sent-event-triggers-pred/"; // singular file for prediction results of trigger labeling
		File triggerPredResultPathDir = new File(triggerPredResultPath);
		if (! triggerPredResultPathDir.exists())
			triggerPredResultPathDir.mkdir();
		String eventOntologyFile = "data/Ontology/frame-ontology/event.ontology.new.txt";
		prepareTriggerExtraction(eventStructurePath, triggerFormatPath);
		mergeAllFiles(triggerFormatPath, triggerFormatFileAll, batchSize);
		ArgTesting.updateTriggerTypePath(triggerFormatFileAll, triggerPredResultFile, eventOntologyFile, triggerPredResultPath);
		
		
		// 2. arg candidate generation
		String candidateArgPath = "data/voa-test/voa-0-sent-event-args/"; // path for candidate arguments
		File candidateArgPathDir = new File(candidateArgPath);
		if (! candidateArgPathDir.exists())
			candidateArgPathDir.mkdir();
		String argFormatFileAll = "data/voa-test/all_args.txt"; // merged file for arg candidate
		int argBatchSize = 200;
		prepareArgExtraction(eventStructurePath, translatedAMRParsingPath, triggerPredResultPath, candidateArgPath);
		mergeAllFiles(candidateArgPath, argFormatFileAll, argBatchSize);
		String argPredResultFile = "data/voa-test/all_args_result.txt"; // path for prediction results of argument classification
		String argPredResultPath = "data/voa-test/voa-0-sent-event-args-pred/"; // path for prediction results of argument classification
		File argPredResultPathDir = new File(argPredResultPath);
		if (! argPredResultPathDir.exists())
			argPredResultPathDir.mkdir();
		String argOntologyFile = "data/Ontology/frame-ontology/event.ontology.args.merge.all.txt";
		String framenetRoleMapFile = "data/Resources/FnArgRoleMap.txt";
		String updatedArgPredResultPath = "data/voa-test/voa-0-sent-event-args-pred-updated/";
		File updatedArgPredResultPathDir = new File(updatedArgPredResultPath);
		if (! updatedArgPredResultPathDir.exists())
			updatedArgPredResultPathDir.mkdir();
		
		String charMapFile = "data/Resources/amr_parsed_characters";
		String finalResultPath = "data/voa-test/voa-0-event-final-result/"; // path for final results
		File finalResultPathDir = new File(finalResultPath);
		if (! finalResultPathDir.exists())
			finalResultPathDir.mkdir();
		writeArgExtractionResult(argFormatFileAll, argPredResultFile, argOntologyFile, framenetRoleMapFile, argPredResultPath, updatedArgPredResultPath);
		// write final results
		WriteFinalResults.writeResultPath (updatedArgPredResultPath, newAMRParsingPath, ltfPath, candidateArgPath, charMapFile, finalResultPath);

	}
	
	/**
	 * Like the plain merge, but pads the output to a multiple of batchSize by repeating lines from
	 * the start. batchSize must be positive; zero throws ArithmeticException, which is only
	 * printed, so nothing is written.
	 */
	public static void mergeAllFiles(String path, String mergedFile, int batchSize) {
		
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
			
			// pad the lines by repeating them until the count reaches a multiple of batchSize
			int remain = batchSize - all.size() % batchSize;
			// When there are fewer lines than the padding needs, the list doubles until it can
			// supply them: batchSize 100 and 30 lines give remain 70; doubling to 60 gives remain
			// 40, and appending 40 yields 100. With no lines there is nothing to repeat, and the
			// merged file is empty.
			while (all.size() > 0 && remain > all.size()) {
				all.addAll(all);
				remain = batchSize - all.size() % batchSize;
			}
			// With 250 lines and batchSize 100, remain is 50 and the first 50 lines are appended,
			// giving 300. An exact multiple still gets remain = batchSize, so 200 lines become
			// 300.
			List<String> tmp = all.subList(0, Math.min(remain, all.size()));
			all.addAll(tmp);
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

		File[] eventStructureFiles = (new File(eventStructurePath)).listFiles();
		for (File eventStructureFile : eventStructureFiles) {
			// tmp1 is deleted after each input so that a later merge of triggerFormatPath does not
			// include it.
			File triggerFormatFileTmp1 = new File(triggerFormatPath + "tmp1");
			TriggerDataFormat.format(eventStructureFile.getAbsolutePath(), triggerFormatFileTmp1.getAbsolutePath());
			UpdateTriggerFormat.testFormat(triggerFormatFileTmp1.getAbsolutePath(), triggerFormatPath + eventStructureFile.getName());
			triggerFormatFileTmp1.delete();
		}
	}
	
	/**
	 * Files are matched across the directories by name. An event structure file with no trigger
	 * prediction of the same name is skipped.
	 */
	public static void prepareArgExtraction(String eventStructurePath, String amrTranslatedPath, String triggerPredResultPath, String candidateArgPath) {

		String[] files = (new File(eventStructurePath)).list();
		for (String file: files) {
			String eventStructureFile = eventStructurePath + file;
			String triggerPredResultFile = triggerPredResultPath + file;
			File triggerPredResultFileCheck = new File(triggerPredResultFile);
			if (triggerPredResultFileCheck.exists()) {
				String candidateArgFile = candidateArgPath + file;
				String amrTranslatedFile = amrTranslatedPath + file;
				// tmp1 lives in candidateArgPath and is deleted after each file, keeping it out of
				// any merge of that directory.
				File candidateArgFileTmp1 = new File(candidateArgPath + "tmp1");
				ArgTesting.readAllCandidateArgPaths(eventStructureFile, amrTranslatedFile, triggerPredResultFile, candidateArgFileTmp1.getAbsolutePath());
				ArgTesting.updateArgPaths(candidateArgFileTmp1.getAbsolutePath(), candidateArgFile);
				candidateArgFileTmp1.delete();
			}
		}
	}

	/**
	 * updateArgRole must run first because it fills argPredResultPath. Each file there, including
	 * any left from earlier runs, is then rewritten with FrameNet roles into
	 * updatedArgPredResultPath under the same name.
	 */
	public static void writeArgExtractionResult(String candidateArgFile, String argResultFile, String argOntologyFile, String framenetRoleMapFile, String argPredResultPath, String updatedArgPredResultPath) {
		
		
		ArgTesting.updateArgRole(candidateArgFile, argResultFile, argOntologyFile, argPredResultPath); 
		File[] files = new File(argPredResultPath).listFiles();
		for (File file: files) {
			ArgTesting.updateArgRoleWithFramenet(file.getAbsolutePath(), framenetRoleMapFile, updatedArgPredResultPath + file.getName());
		}
	}
}
