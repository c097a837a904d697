/*
 * Turns AMR parser output into event-structure text files that list, for each trigger, the
 * argument paths reachable through annotated relations. Parse files are read into AMRDoc objects
 * to build index-to-word and index-to-concept lookups: getAMRDocList reads a directory and
 * readAMRDoc reads one file. AMRTreeExtractorMultiLayerFramenet supplies trees whose roots are
 * trigger keys of the form docId##senId##index. triggerArguments or triggerArgumentsDoc filter
 * each tree's edges with the relation whitelist from argumentRelations and with findAllPaths.
 * identifyTriggerArgs or identifyTriggerArgsFile then write one header line per trigger followed
 * by one line per argument path, while findAllPaths_bk, findPaths and recursiveGeneratePath form a
 * separate search over integer node ids that walks upward from each node.
 */
package amr.postprocess;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rpi.nlp.tacl.amr.model.AMRDoc;
import rpi.nlp.tacl.amr.model.AMREdge;
import rpi.nlp.tacl.amr.model.AMRNode;
import rpi.nlp.tacl.amr.model.AMRSentence;
import rpi.nlp.tacl.amr.model.AMRTree;
import rpi.nlp.tacl.amr.model.AMRTreeExtractorMultiLayerFramenet;

/**
 * All members are static and share no fields; data moves between steps only through returned maps
 * and the files read and written.
 */
public class EventStructureExtractor2 {

	/**
	 * Runs the whole-directory pipeline on fixed relative paths, so one event-structure file
	 * covers every document in the parse directory.
	 */
	public static void main(String[] args) {
		
		String translatedAMRParsingFile="data/voa_eng/amr_aligned_processed_translated/";
		String eventStructureFile="data/voa_eng/event.structure.txt";
		String amrRelationFile = "data/Resources/amrRelationsAnnotated.txt";
		String framenetFile="";
		identifyTriggerArgs(translatedAMRParsingFile,eventStructureFile,amrRelationFile,framenetFile);
		
	}
	
	
	/**
	 * Runs the single-file pipeline once per directory entry; each output path is
	 * eventStructurePath concatenated with the input's name, so a directory prefix needs its
	 * trailing separator. listFiles returns null for a path that is not a readable directory, and
	 * the loop then throws NullPointerException.
	 */
	public static void identifyTriggerArgsPath(String translatedAMRParsingPath,String eventStructurePath, String amrRelationFile, String framenetFile){
		File[] files=new File(translatedAMRParsingPath).listFiles();
		for(File file:files){
			identifyTriggerArgsFile(file.getAbsolutePath(), eventStructurePath+file.getName(), amrRelationFile, framenetFile);
		}
		
	}
	
	/**
	 * Single-document counterpart of identifyTriggerArgs: because only one document is read, the
	 * word and concept lookups are keyed by sentence id alone, and the document part of every
	 * trigger and argument key is ignored when looking them up.
	 */
	public static void identifyTriggerArgsFile(String translatedAMRParsingFile,String eventStructureFile,String amrRelationFile,String framenetFile){
		HashMap<String,HashMap<String,String>> senIndexWord=new HashMap<String,HashMap<String,String>>();
		HashMap<String,HashMap<String,String>> senIndexConcept=new HashMap<String,HashMap<String,String>>();
		HashMap<String,String> senStr=new HashMap<String,String>();
		
		//read amr parsed file
		AMRDoc amrDoc=readAMRDoc(translatedAMRParsingFile);
		String amrDocId=amrDoc.getDocId();
		amrDocId=amrDocId.replace(".txt", "");
		ArrayList<AMRSentence> senList=amrDoc.getSenList();
		for(AMRSentence sen:senList){
			String senId=sen.getSentenceId();
			String sentence=sen.getSentence();
			senStr.put(senId, sentence);
			
			HashMap<String,String> indexWord=new HashMap<String,String>();
			HashMap<String,String> indexConcept=new HashMap<String,String>();
			ArrayList<AMRNode> nodeList=sen.getNodeList();
			for(AMRNode node:nodeList){
				String nodeIndex=node.getNodeIndex();
				String nodeWord=node.getOriNode();
				String nodeConcept=node.getNode();
				// A node index that appears several times in the node list (an edge endpoint is
				// added once per edge) maps to the last node seen.
				indexWord.put(nodeIndex, nodeWord);
				indexConcept.put(nodeIndex, nodeConcept);
			}
			senIndexWord.put(senId, indexWord);
			senIndexConcept.put(senId, indexConcept);
			
		}
		
		
		//get amr relation tree structure
		HashMap<String,HashMap<String,ArrayList<String>>> triggerRelArgs=triggerArgumentsDoc(translatedAMRParsingFile, amrRelationFile, framenetFile);
		try{
			BufferedWriter out=new BufferedWriter(new FileWriter(eventStructureFile));
			for(Map.Entry<String,HashMap<String,ArrayList<String>>> entry:triggerRelArgs.entrySet()){
				String indexOfTrigger=entry.getKey();
				// Trigger keys are docId##senId##wordIndex, so array[2] is the node index looked
				// up in the sentence maps.
				String[] array=indexOfTrigger.split("##");
				String docId=array[0];
				String senId=array[1];
				 
				String wordId=array[2];
				String sentence=senStr.get(senId);
				HashMap<String,String> indexWord=senIndexWord.get(senId);
				HashMap<String,String> indexConcept=senIndexConcept.get(senId);
				// A word or concept absent from the map is concatenated as the text null, so the
				// key is still written.
				String triggerWord=indexWord.get(wordId);
				String triggerConcept=indexConcept.get(wordId);
				String key=indexOfTrigger+"##"+triggerWord+"##"+triggerConcept;
				
				
				//write relation structures
				HashMap<String,ArrayList<String>> relArgList=entry.getValue();
				if(relArgList.size()>0){
					// The header's last field counts distinct relations, not argument lines: a
					// trigger with ARG0 leading to one path and ARG1 to two paths gets a header
					// ending in 2, followed by three lines.
					out.write(docId+"\t"+senId+"\t"+sentence+"\t"+relArgList.size()+"\n");
					HashMap<String,ArrayList<String>> relArgWordList=new HashMap<String,ArrayList<String>>();
					for(Map.Entry<String,ArrayList<String>> entry1:relArgList.entrySet()){
						String relation=entry1.getKey();
						ArrayList<String> argWordList=new ArrayList<String>();
						for(String str:entry1.getValue()){
							String value="";
							// Each path alternates node keys at even positions with relations at
							// odd ones; every node key gains its word and concept, so d##3##5,
							// ARG1, d##3##7 becomes d##3##5##w5##c5, ARG1, d##3##7##w7##c7,
							// tab-separated.
							String[] array2=str.split("\t");
							for(int i=0;i<array2.length;i++){
								if(i%2==0){
									String[] array1=array2[i].split("##");
									// array1[1] and array1[2] are the argument's sentence id and
									// node index; a sentence missing from the maps throws
									// NullPointerException here, which ends all further writing
									// through the catch below.
									String argWord=senIndexWord.get(array1[1]).get(array1[2]);
									String argConcept=senIndexConcept.get(array1[1]).get(array1[2]);
									value=value+array2[i]+"##"+argWord+"##"+argConcept+"\t";
									argWordList.add(argWord);
								}else{
									value=value+array2[i]+"\t";
								}
							}
							// trim removes the tab appended after the last field.
							out.write(key+"\t"+relation+"\t"+value.trim()+"\n");
						}
						relArgWordList.put(relation, argWordList);
					}
					
					// A blank line closes each trigger block.
					out.write("\n");
				}else{
					// A trigger with no argument paths still gets a block: a header claiming one
					// line, then the bare key.
					out.write(docId+"\t"+senId+"\t"+sentence+"\t1\n");
					out.write(key+"\n");
					out.write("\n");
				}
			}
			out.close();
			
		}catch(Exception e){
			// Any I/O or lookup exception abandons the rest of the output after the trace is
			// printed.
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Parses every file in the directory except .DS_Store entries into an AMRDoc named after the
	 * file. A file starts with a senId-tab-sentence line; each sentence then has a token line, an
	 * alignment line, its ::node lines, its ::edge lines, and finally the next sentence's
	 * senId-tab-sentence line, all tab-separated.
	 */
	public static ArrayList<AMRDoc> getAMRDocList(String parsedFilePath){
		ArrayList<AMRDoc> amrDocList=new ArrayList<AMRDoc>();
		try{
			File fileDir=new File(parsedFilePath);
			File[] fileList=fileDir.listFiles();
			for(File file:fileList){
				if(!file.getName().contains(".DS_Store")){
					BufferedReader reader=new BufferedReader(new FileReader(file));
					String docId=file.getName();
					String line="";
					String sentence="";
					String sentenceTok="";
					String sentenceAlign="";
					String sentenceId="";
					
					
					// The first header is read before the loop because every later header is the
					// line that ends the previous sentence's edge block.
					line=reader.readLine();
					String[] array=line.split("\t");
					sentenceId=array[0];
					sentence=array[1];
					ArrayList<AMRSentence> amrSenList=new ArrayList<AMRSentence>();
					// Each loop turn starts on the token line; a line without a tab leaves the
					// token text empty.
					while((line=reader.readLine())!=null){
						String[] array1=line.split("\t");
						sentenceId=array1[0];
						if(array1.length>1)
							sentenceTok=array1[1];
						else
							sentenceTok="";
						
						line=reader.readLine();
						String[] array2=line.split("\t");
						// The alignment line's first field overwrites the ids taken from the
						// header and token lines, so the stored sentence id comes from here.
						sentenceId=array2[0];
						if(array2.length>1)
							sentenceAlign=array2[1];
						else
							sentenceAlign="";
							
						// Reads the first ::node line, or whatever follows the alignment when the
						// sentence has no nodes.
						line=reader.readLine();
						
						HashMap<String, String> nodeMap=new HashMap<String,String>();
						ArrayList<AMRNode> nodeList=new ArrayList<AMRNode>();
						ArrayList<AMREdge> edgeList=new ArrayList<AMREdge>();
									
						// Node lines are keyed by their third field, and only lines with four or
						// five fields are kept; a line with fewer than three fields throws
						// ArrayIndexOutOfBoundsException, ending the whole read.
						while(line!=null && line.contains("::node")){
							String[] array4=line.split("\t");
							if(array4.length<2)
								System.out.println(sentenceId);
							String index=array4[2];
							
							// Fields 2, 3 and 4 are kept as index, concept and word, the order in
							// which they are split apart below.
							if(array4.length==5){//has aligned node
								String value=array4[2]+"\t"+array4[3]+"\t"+array4[4];
								nodeMap.put(index, value);
							}
							else if(array4.length==4){
								String value=array4[2]+"\t"+array4[3]+"\t";
								nodeMap.put(index, value);
							}
							
							line=reader.readLine();
						}
						
						ArrayList<String> addedIndex=new ArrayList<String>();
						
						// The first line that is neither a node nor an edge line ends the
						// sentence.
						while(line!=null && line.contains("::edge")){
							
							
							String[] array3=line.split("\t");
							// Eight fields are a leading tag, then source index, word, concept,
							// relation, target index, word and concept; lines of any other length
							// are skipped.
							if(array3.length==8){
								String index1=array3[1].trim();
								String oriWord1=array3[2].trim();
								String concept1=array3[3].trim();
								String relation=array3[4].trim();
								String index2=array3[5].trim();
								String oriWord2=array3[6].trim();
								String concept2=array3[7].trim();
								
								// A new AMRNode is built for each edge endpoint, so a node on
								// several edges appears several times in nodeList.
								AMRNode node1=new AMRNode("",concept1,oriWord1,index1);
								AMRNode node2=new AMRNode("",concept2,oriWord2,index2);
								
								// Indices recorded here keep edge endpoints from being added a
								// second time from nodeMap.
								addedIndex.add(index1);
								addedIndex.add(index2);
								nodeList.add(node1);
								nodeList.add(node2);
								
								AMREdge edge=new AMREdge(node1,node2,relation);
								edgeList.add(edge);
								
							}
							line=reader.readLine();
						}
						
						//other nodes without edges
						for(Map.Entry<String, String> entry:nodeMap.entrySet()){
							if(!addedIndex.contains(entry.getKey())){
								String index=entry.getKey();
								String[] array5=entry.getValue().split("\t");
								// Only five-field node lines carry a word, so only those become
								// edgeless nodes; four-field ones are dropped.
								if(array5.length>2){
									String oriWord=array5[2];
									String concept=array5[1];
									AMRNode node=new AMRNode("",concept,oriWord,index);
									nodeList.add(node);
								}
							}
						}
						
						// The parse result list is left empty.
						ArrayList<String> parseResult=new ArrayList<String>();
						
						AMRSentence amrSen=new AMRSentence(sentenceId,sentence,sentenceTok,sentenceAlign,parseResult,nodeList,edgeList);
						amrSenList.add(amrSen);
						
						// The line that ended the edge block is the next sentence's header; an
						// empty line keeps the previous sentence text, and null ends the loop
						// because readLine keeps returning null.
						if(line!=null && line.length()>0){
							String[] array6=line.split("\t");
							sentenceId=array6[0];
							sentence=array6[1];
						}
						
					}
					reader.close();
					
					AMRDoc amrDoc=new AMRDoc(docId,amrSenList);
					amrDocList.add(amrDoc);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return amrDocList;
	}
	
	/**
	 * Same block format as getAMRDocList, for one file. On any exception, the AMRDoc from the
	 * no-argument constructor is returned instead of the partly read sentences.
	 */
	public static AMRDoc readAMRDoc(String parsedFile){
		AMRDoc amrDoc=new AMRDoc();
		try{
			File file=new File(parsedFile);
			BufferedReader reader=new BufferedReader(new FileReader(parsedFile));
			String docId=file.getName();
			String line="";
			String sentence="";
			String sentenceTok="";
			String sentenceAlign="";
			String sentenceId="";
			
			
			line=reader.readLine();
			String[] array=line.split("\t");
			sentenceId=array[0];
			sentence=array[1];
			ArrayList<AMRSentence> amrSenList=new ArrayList<AMRSentence>();
			while((line=reader.readLine())!=null){
				String[] array1=line.split("\t");
				sentenceId=array1[0];
				if(array1.length>1)
					sentenceTok=array1[1];
				else
					sentenceTok="";
				
				line=reader.readLine();
				String[] array2=line.split("\t");
				sentenceId=array2[0];
				if(array2.length>1)
					sentenceAlign=array2[1];
				else
					sentenceAlign="";
					
				line=reader.readLine();
				
				HashMap<String, String> nodeMap=new HashMap<String,String>();
				ArrayList<AMRNode> nodeList=new ArrayList<AMRNode>();
				ArrayList<AMREdge> edgeList=new ArrayList<AMREdge>();
							
				while(line!=null && line.contains("::node")){
					String[] array4=line.split("\t");
					if(array4.length<2)
						System.out.println(sentenceId);
					String index=array4[2];
					
					if(array4.length==5){//has aligned node
						String value=array4[2]+"\t"+array4[3]+"\t"+array4[4];
						nodeMap.put(index, value);
					}
					else if(array4.length==4){
						String value=array4[2]+"\t"+array4[3]+"\t";
						nodeMap.put(index, value);
					}
					
					line=reader.readLine();
				}
				
				ArrayList<String> addedIndex=new ArrayList<String>();
				
				while(line!=null && line.contains("::edge")){
					
					
					String[] array3=line.split("\t");
					if(array3.length==8){
						String index1=array3[1].trim();
						String oriWord1=array3[2].trim();
						String concept1=array3[3].trim();
						String relation=array3[4].trim();
						String index2=array3[5].trim();
						String oriWord2=array3[6].trim();
						String concept2=array3[7].trim();
						
						AMRNode node1=new AMRNode("",concept1,oriWord1,index1);
						AMRNode node2=new AMRNode("",concept2,oriWord2,index2);
						
						addedIndex.add(index1);
						addedIndex.add(index2);
						nodeList.add(node1);
						nodeList.add(node2);
						
						AMREdge edge=new AMREdge(node1,node2,relation);
						edgeList.add(edge);
						
					}
					line=reader.readLine();
				}
				
				//other nodes without edges
				for(Map.Entry<String, String> entry:nodeMap.entrySet()){
					if(!addedIndex.contains(entry.getKey())){
						String index=entry.getKey();
						String[] array5=entry.getValue().split("\t");
						if(array5.length>2){
							String oriWord=array5[2];
							String concept=array5[1];
							AMRNode node=new AMRNode("",concept,oriWord,index);
							nodeList.add(node);
						}
					}
				}
				
				ArrayList<String> parseResult=new ArrayList<String>();
				
				AMRSentence amrSen=new AMRSentence(sentenceId,sentence,sentenceTok,sentenceAlign,parseResult,nodeList,edgeList);
				amrSenList.add(amrSen);
				
				if(line!=null && line.length()>0){
					String[] array6=line.split("\t");
					sentenceId=array6[0];
					sentence=array6[1];
				}
				
			}
			reader.close();
			
			amrDoc=new AMRDoc(docId,amrSenList);
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return amrDoc;
	}
	
	/**
	 * Whole-directory pipeline: lookups are nested by document id, then sentence id, then node
	 * index, so trigger and argument keys are resolved with all three parts.
	 */
	public static void identifyTriggerArgs(String sourcePath,String triggerArgFile,String annotatedRelationFile,String framenetFile){
		HashMap<String,HashMap<String,HashMap<String,String>>> docSenIndexWord=new HashMap<String,HashMap<String,HashMap<String,String>>>();
		HashMap<String,HashMap<String,HashMap<String,String>>> docSenIndexConcept=new HashMap<String,HashMap<String,HashMap<String,String>>>();
		HashMap<String,HashMap<String,String>> docSenStr=new HashMap<String,HashMap<String,String>>();
		
		//read all the documents
		ArrayList<AMRDoc> amrDocList=getAMRDocList(sourcePath);
		for(AMRDoc doc:amrDocList){
			String docId=doc.getDocId();
			// Document ids are file names with .txt removed; triggers whose first key part matches
			// none of them are skipped below.
			docId=docId.replace(".txt", "");
			ArrayList<AMRSentence> senList=doc.getSenList();
			HashMap<String,String> senStr=new HashMap<String,String>();
			HashMap<String,HashMap<String,String>> senIndexWord=new HashMap<String,HashMap<String,String>>();
			HashMap<String,HashMap<String,String>> senIndexConcept=new HashMap<String,HashMap<String,String>>();
			for(AMRSentence sen:senList){
				String senId=sen.getSentenceId();
				String sentence=sen.getSentence();
				senStr.put(senId, sentence);
				HashMap<String,String> indexWord=new HashMap<String,String>();
				HashMap<String,String> indexConcept=new HashMap<String,String>();
				ArrayList<AMRNode> nodeList=sen.getNodeList();
				for(AMRNode node:nodeList){
					String nodeIndex=node.getNodeIndex();
					String nodeWord=node.getOriNode();
					String nodeConcept=node.getNode();
					indexWord.put(nodeIndex, nodeWord);
					indexConcept.put(nodeIndex, nodeConcept);
				}
				senIndexWord.put(senId, indexWord);
				senIndexConcept.put(senId, indexConcept);
				
			}
			docSenStr.put(docId, senStr);
			docSenIndexWord.put(docId, senIndexWord);
			docSenIndexConcept.put(docId, senIndexConcept);
		}
		
		//get amr relation tree structure
		HashMap<String,HashMap<String,ArrayList<String>>> triggerRelArgs=triggerArguments(sourcePath, annotatedRelationFile, framenetFile);
		try{
			BufferedWriter out=new BufferedWriter(new FileWriter(triggerArgFile));
			for(Map.Entry<String,HashMap<String,ArrayList<String>>> entry:triggerRelArgs.entrySet()){
				String indexOfTrigger=entry.getKey();
				String[] array=indexOfTrigger.split("##");
				String docId=array[0];
				String senId=array[1];
				 
				String wordId=array[2];
				// Triggers from documents that were not read are left out of the output rather
				// than failing.
				if(docSenStr.containsKey(docId)){
					String sentence=docSenStr.get(docId).get(senId);
					HashMap<String,String> indexWord=docSenIndexWord.get(docId).get(senId);
					HashMap<String,String> indexConcept=docSenIndexConcept.get(docId).get(senId);
					String triggerWord=indexWord.get(wordId);
					String triggerConcept=indexConcept.get(wordId);
					String key=indexOfTrigger+"##"+triggerWord+"##"+triggerConcept;
					
					
					//write relation structures
					HashMap<String,ArrayList<String>> relArgList=entry.getValue();
					if(relArgList.size()>0){
						out.write(docId+"\t"+senId+"\t"+sentence+"\t"+relArgList.size()+"\n");
						HashMap<String,ArrayList<String>> relArgWordList=new HashMap<String,ArrayList<String>>();
						for(Map.Entry<String,ArrayList<String>> entry1:relArgList.entrySet()){
							String relation=entry1.getKey();
							ArrayList<String> argWordList=new ArrayList<String>();
							for(String str:entry1.getValue()){
								String value="";
								String[] array2=str.split("\t");
								for(int i=0;i<array2.length;i++){
									if(i%2==0){
										String[] array1=array2[i].split("##");
										// All three key parts select document, sentence and node,
										// so an argument is resolved even when it lies outside the
										// trigger's sentence.
										String argWord=docSenIndexWord.get(array1[0]).get(array1[1]).get(array1[2]);
										String argConcept=docSenIndexConcept.get(array1[0]).get(array1[1]).get(array1[2]);
										value=value+array2[i]+"##"+argWord+"##"+argConcept+"\t";
										argWordList.add(argWord);
									}else{
										value=value+array2[i]+"\t";
									}
								}
								out.write(key+"\t"+relation+"\t"+value.trim()+"\n");
							}
							relArgWordList.put(relation, argWordList);
						}
						
						out.write("\n");
					}else{
						out.write(docId+"\t"+senId+"\t"+sentence+"\t1\n");
						out.write(key+"\n");
						out.write("\n");
					}
				}
			}
			out.close();
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Collects trees for every file in sourcePath and turns each into a map from its root (the
	 * trigger key) to relation to argument path strings, keeping only paths that begin at the
	 * root.
	 */
	public static HashMap<String,HashMap<String,ArrayList<String>>> triggerArguments(String sourcePath, String annotatedRelationFile, String framenetFile){
		
		HashMap<String,HashMap<String,ArrayList<String>>> triggerRelArgs=new HashMap<String,HashMap<String,ArrayList<String>>>();
		
		File fileDir=new File(sourcePath);
		String[] filelist=fileDir.list();
		ArrayList<AMRTree> treeList=new ArrayList<AMRTree>();
		for(String fileName:filelist){
			// extractTrees receives the bare file name and the directory separately.
			ArrayList<AMRTree> treeListFile=AMRTreeExtractorMultiLayerFramenet.extractTrees(fileName,sourcePath,annotatedRelationFile,framenetFile);
			treeList.addAll(treeListFile);
		}
		System.out.println("finish reading amr trees: "+treeList.size());
		
		// The whitelist holds each annotated relation together with its inverse.
		ArrayList<String> argRelList=argumentRelations(annotatedRelationFile);
		//find all the trigger & all the relation
		
		for(AMRTree tree:treeList){
			String root=tree.getRoot();
			HashMap<String,String> indexWordMap=tree.getIdWord();
			String rootWord=indexWordMap.get(root);
			HashMap<String, ArrayList<String>> relArgs=new HashMap<String, ArrayList<String>>();
			//find arguments in each level
			HashMap<String,HashMap<String,ArrayList<String>>> upToDownMap=tree.getUpToDownMap();
			// Prints every parent, relation and child triple for inspection; the result does not
			// depend on it.
			for(Map.Entry<String,HashMap<String,ArrayList<String>>> entry:upToDownMap.entrySet()){
				String up=entry.getKey();
				for(Map.Entry<String,ArrayList<String>> entry1:entry.getValue().entrySet()){
					String rel=entry1.getKey();
					ArrayList<String> down=entry1.getValue();
					for(String str:down){
						System.out.println("up_to_down: "+up+"\t"+rel+"\t"+str);
					}
				}
			}
			
			
			//find all simple paths
			//start from root(triggers) to nodes,get all the paths between them first(return the paths: trigger->child)
			
			ArrayList<String> allPaths=findAllPaths(upToDownMap,argRelList);//path format: triggerIndex+relation+child+relation+child...
			// findAllPaths returns paths from every upper node in the tree, and those not
			// beginning at the root are ignored.
			for(String str:allPaths){
				String[] array=str.split("\t");
				String r=array[0];
				String rel=array[1];
				String child=array[2];
				
				if(r.equals(root)){
					//build trigger-rel-arg map,by traversing the path,get the trigger-child path
					//construct the whole path for all the children
					for(int i=3;i<array.length;i++){
						child=child+"\t"+array[i];
					}
					
					if(relArgs.containsKey(rel)){
						ArrayList<String> listTmp=relArgs.get(rel);
						// A duplicate argument path under one relation is stored once.
						if(!listTmp.contains(child))
							listTmp.add(child);
						relArgs.put(rel, listTmp);
					}else{
						ArrayList<String> listTmp=new ArrayList<String>();
						listTmp.add(child);
						relArgs.put(rel, listTmp);
					}
				}
			}
			// If two trees share a root, the later tree's relations replace the earlier ones.
			triggerRelArgs.put(root, relArgs);
			for(Map.Entry<String, ArrayList<String>> entry:relArgs.entrySet()){
				for(String str:entry.getValue()){
					System.out.println(root+"\t"+entry.getKey()+"\t"+str);
				}
			}
		}
		
		return triggerRelArgs;
	}
	
	/**
	 * Same procedure as triggerArguments, applied to the trees of a single parse file obtained
	 * from extractTreesDoc.
	 */
	public static HashMap<String,HashMap<String,ArrayList<String>>> triggerArgumentsDoc(String sourceFile, String annotatedRelationFile, String framenetFile){
		
		HashMap<String,HashMap<String,ArrayList<String>>> triggerRelArgs=new HashMap<String,HashMap<String,ArrayList<String>>>();
		
		ArrayList<AMRTree> treeList=AMRTreeExtractorMultiLayerFramenet.extractTreesDoc(sourceFile, annotatedRelationFile, framenetFile);
		System.out.println("finish reading amr trees: "+treeList.size());
		
		ArrayList<String> argRelList=argumentRelations(annotatedRelationFile);
		//find all the trigger & all the relation
		
		for(AMRTree tree:treeList){
			String root=tree.getRoot();
			HashMap<String,String> indexWordMap=tree.getIdWord();
			String rootWord=indexWordMap.get(root);
			HashMap<String, ArrayList<String>> relArgs=new HashMap<String, ArrayList<String>>();
			//find arguments in each level
			HashMap<String,HashMap<String,ArrayList<String>>> upToDownMap=tree.getUpToDownMap();
			for(Map.Entry<String,HashMap<String,ArrayList<String>>> entry:upToDownMap.entrySet()){
				String up=entry.getKey();
				for(Map.Entry<String,ArrayList<String>> entry1:entry.getValue().entrySet()){
					String rel=entry1.getKey();
					ArrayList<String> down=entry1.getValue();
					for(String str:down){
						System.out.println("up_to_down: "+up+"\t"+rel+"\t"+str);
					}
				}
			}
			
			
			//find all simple paths
			//start from root(triggers) to nodes,get all the paths between them first(return the paths: trigger->child)
			
			ArrayList<String> allPaths=findAllPaths(upToDownMap,argRelList);//path format: triggerIndex+relation+child+relation+child...
			for(String str:allPaths){
				String[] array=str.split("\t");
				String r=array[0];
				String rel=array[1];
				String child=array[2];
				
				if(r.equals(root)){
					//build trigger-rel-arg map,by traversing the path,get the trigger-child path
					//construct the whole path for all the children
					for(int i=3;i<array.length;i++){
						child=child+"\t"+array[i];
					}
					
					if(relArgs.containsKey(rel)){
						ArrayList<String> listTmp=relArgs.get(rel);
						if(!listTmp.contains(child))
							listTmp.add(child);
						relArgs.put(rel, listTmp);
					}else{
						ArrayList<String> listTmp=new ArrayList<String>();
						listTmp.add(child);
						relArgs.put(rel, listTmp);
					}
				}
			}
			triggerRelArgs.put(root, relArgs);
			for(Map.Entry<String, ArrayList<String>> entry:relArgs.entrySet()){
				for(String str:entry.getValue()){
					System.out.println(root+"\t"+entry.getKey()+"\t"+str);
				}
			}
		}
		
		return triggerRelArgs;
	}
	
	/**
	 * Reads a tab-separated file with a relation name in column 0 and a label in column 3; every
	 * relation labelled 1 is added together with its inverse. ARG0 adds ARG0 and ARG0-of; ARG1-of
	 * adds ARG1-of and ARG1, the text before the last hyphen. The list can hold duplicates, and a
	 * line with fewer than four columns throws, returning the relations gathered so far.
	 */
	public static ArrayList<String> argumentRelations(String annotatedRelationFile){
		ArrayList<String> relationList=new ArrayList<String>();
		ArrayList<String> relationList1=new ArrayList<String>();
		try{
			BufferedReader reader=new BufferedReader(new FileReader(annotatedRelationFile));
			String line=null;
			while((line=reader.readLine())!=null){
				String[] array=line.split("\t");
				String relation=array[0];
				String label=array[3].trim();
				String relation1=relation;
				String relation2=relation;
				if(relation.endsWith("-of")){
					int index1=relation.lastIndexOf("-");
					relation1=relation.substring(0, index1);
					relation2=relation.substring(0, index1);

				}else{
					relation1=relation+"-of";
				}
				if(label.equals("1")){
					relationList1.add(relation2);
					relationList.add(relation);
					relationList.add(relation1);
				}
			}
			reader.close();
			System.out.println(relationList1.size());
		}catch(Exception e){
			e.printStackTrace();
		}
		return relationList;
	}
	
	/**
	 * Builds paths of one or two edges from upToDownMap, using only edges whose relation is in
	 * argRelList. Each distinct path is returned once as node, relation, node, optionally followed
	 * by a second relation and node, joined by tabs, in unspecified HashMap order.
	 */
	public static ArrayList<String> findAllPaths( HashMap<String,HashMap<String,ArrayList<String>>> upToDownMap, ArrayList<String> argRelList){
		HashMap<String,String> allPaths=new HashMap<String,String>();
		
		HashMap<String,HashMap<String,String>> parChildRel=new HashMap<String,HashMap<String,String>>();//one node can be parent for multiple childs
		HashMap<String,HashMap<String,String>> childParRel=new HashMap<String,HashMap<String,String>>();
		for(Map.Entry<String,HashMap<String,ArrayList<String>>> entry:upToDownMap.entrySet()){
			String par=entry.getKey();
			for(Map.Entry<String,ArrayList<String>> entry1:entry.getValue().entrySet()){
				String rel=entry1.getKey();
				for(String child:entry1.getValue()){
					// Direction comes from comparing node string lengths: a shorter upper node
					// goes into parChildRel and a longer one into childParRel, still keyed by the
					// upper node; equal lengths are dropped. For one upper node, a later relation
					// to the same lower node replaces the earlier one.
					if(par.length()<child.length()){//par->child
						HashMap<String,String> childRel=new HashMap<String,String>();
						if(parChildRel.containsKey(par))
							childRel=parChildRel.get(par);
						childRel.put(child, rel);
						parChildRel.put(par, childRel);
					}
					if(par.length()>child.length()){
						HashMap<String,String> parRel=new HashMap<String,String>();
						if(childParRel.containsKey(par))
							parRel=childParRel.get(par);
						parRel.put(child, rel);
						childParRel.put(par, parRel);
					}
				}
			}
		}
		
		//get all the simple paths between each trigger and argument
		for(Map.Entry<String, HashMap<String,String>> entry:parChildRel.entrySet()){
			// A lower node with its own entries contributes only its allowed two-edge extensions,
			// and nothing at all if none are allowed. Example: with a ARG0 ab and ab mod abc both
			// allowed, the paths are a, ARG0, ab, mod, abc and ab, mod, abc, but not a, ARG0, ab
			// alone.
			String root=entry.getKey();
			for(Map.Entry<String,String> entry1:entry.getValue().entrySet()){
				String child=entry1.getKey();
				String rel=entry1.getValue();
				
				if(argRelList.contains(rel)){
					String path=root+"\t"+rel+"\t"+child;//judge whether has down nodes
					if(parChildRel.containsKey(child)){
						HashMap<String,String> newChilds=parChildRel.get(child);
						for(Map.Entry<String, String> entry2:newChilds.entrySet()){
							String newChild=entry2.getKey();
							String newRel=entry2.getValue();
							if(argRelList.contains(newRel)){
								String newPath=path+"\t"+newRel+"\t"+newChild;
								// The map acts as a set, so a path produced twice is kept once.
								allPaths.put(newPath, newPath);
							}
						}
					}else{
						allPaths.put(path, path);
					}
				}
			}
		}
		

		//get all the simple paths between each trigger and argument
		for(Map.Entry<String, HashMap<String,String>> entry:childParRel.entrySet()){
			// Repeats the one-or-two-edge search over pairs whose upper node is the longer string;
			// a path never mixes entries from the two maps.
			String root=entry.getKey();
			for(Map.Entry<String,String> entry1:entry.getValue().entrySet()){
				String child=entry1.getKey();
				String rel=entry1.getValue();
				
				if(argRelList.contains(rel)){
					String path=root+"\t"+rel+"\t"+child;//judge whether has down nodes
					if(childParRel.containsKey(child)){
						HashMap<String,String> newChilds=childParRel.get(child);
						for(Map.Entry<String, String> entry2:newChilds.entrySet()){
							String newChild=entry2.getKey();
							String newRel=entry2.getValue();
							if(argRelList.contains(newRel)){
								String newPath=path+"\t"+newRel+"\t"+newChild;
								allPaths.put(newPath, newPath);
							}
						}
					}else{
						allPaths.put(path, path);
					}
				}
			}
		}
		
		
		ArrayList<String> newAllPaths=new ArrayList<String>();
		for(Map.Entry<String, String> entry:allPaths.entrySet()){
			newAllPaths.add(entry.getKey());
		}
		return newAllPaths;
	}
	
	/**
	 * Alternative search: nodes get integer ids in first-seen order, and edges are stored downward
	 * in parChildRel and upward in childToParent. findPaths lists every upward chain, chains found
	 * at the end of another are discarded, and each survivor is read from its top node down,
	 * appending relation and node until the first relation outside argRelList.
	 */
	public static ArrayList<String> findAllPaths_bk( HashMap<String,HashMap<String,ArrayList<String>>> upToDownMap, ArrayList<String> argRelList){
		ArrayList<String> results=new ArrayList<String>();
		
		HashMap<String,Integer> nodeIndex=new HashMap<String,Integer>();
		HashMap<Integer,String> indexNode=new HashMap<Integer,String>();
		HashMap<Integer,HashMap<Integer,String>> parChildRel=new HashMap<Integer,HashMap<Integer,String>>();//one node can be parent for multiple childs
		HashMap<Integer,ArrayList<Integer>> childToParent=new HashMap<Integer,ArrayList<Integer>>();
		int index=0;
		for(Map.Entry<String,HashMap<String,ArrayList<String>>> entry:upToDownMap.entrySet()){
			String par=entry.getKey();
			int parIndex=0;
			if(nodeIndex.containsKey(par)){
				parIndex=nodeIndex.get(par);
			}else{
				parIndex=index;
				nodeIndex.put(par, parIndex);
				indexNode.put(parIndex, par);
				index++;
			}
			
			HashMap<String, ArrayList<String>> relDownMap=entry.getValue();
			for(Map.Entry<String, ArrayList<String>> entry1:relDownMap.entrySet()){
				String rel=entry1.getKey();
				ArrayList<String> downList=entry1.getValue();
				for(String str:downList){
					String child=str;
					int childIndex=0;
					if(nodeIndex.containsKey(child)){
						childIndex=nodeIndex.get(child);
					}else{
						childIndex=index;
						nodeIndex.put(child, childIndex);
						indexNode.put(childIndex, child);
						index++;
					}
					
					if(parChildRel.containsKey(parIndex)){
						HashMap<Integer,String> chiRel=parChildRel.get(parIndex);
						chiRel.put(childIndex, rel);
						parChildRel.put(parIndex, chiRel);
					}else{
						HashMap<Integer,String> chiRel=new HashMap<Integer,String>();
						chiRel.put(childIndex, rel);
						parChildRel.put(parIndex, chiRel);
					}
					
					if(childToParent.containsKey(childIndex)){
						ArrayList<Integer> parList=childToParent.get(childIndex);
						if(!parList.contains(parIndex))
							parList.add(parIndex);
						childToParent.put(childIndex, parList);
					}else{
						ArrayList<Integer> parList=new ArrayList<Integer>();
						parList.add(parIndex);
						childToParent.put(childIndex, parList);
					}
				}
			}
		}

		ArrayList<ArrayList<Integer>> paths1=findPaths(childToParent);
		
		
		//remove subpath
		ArrayList<ArrayList<Integer>> paths=new ArrayList<ArrayList<Integer>>();
		ArrayList<String> tmpList=new ArrayList<String>();
		for(ArrayList<Integer> path:paths1){
			String tmp=Integer.toString(path.get(0));
			for(int m=1;m<path.size();m++){
				tmp=tmp+"##"+path.get(m);
			}
			tmpList.add(tmp);
		}
		
		// A chain is dropped when a different chain's ##-joined text ends with its text; for
		// example 1##0 is dropped when 2##1##0 exists.
		for(int m=0;m<tmpList.size();m++){
			boolean subPath=false;
			String tmp=tmpList.get(m);
			for(int n=0;n<tmpList.size();n++){
				String tmp1=tmpList.get(n);
				if(n!=m && !tmp1.equals(tmp)){
					if(tmp1.endsWith(tmp)){
						subPath=true;
						break;
					}
				}
			}
			if(!subPath){
				String[] subPathArray=tmp.split("##");
				ArrayList<Integer> tmpPath=new ArrayList<Integer>();
				for(String str:subPathArray){
					tmpPath.add(Integer.parseInt(str));
				}
				paths.add(tmpPath);
			}
		}
		
		
		
		// Chains run from the start node at index 0 to the top ancestor at the last index, so the
		// walk goes backwards.
		for(ArrayList<Integer> path:paths){
			int leaf=path.get(0);
			String leafIndex=indexNode.get(leaf);
			String p=indexNode.get(path.get(path.size()-1));
			int par=path.get(path.size()-1);
			for(int i=path.size()-2;i>=0;i--){
				int chi=path.get(i);
				String rel=parChildRel.get(par).get(chi);
				String chiIndex=indexNode.get(chi);
				par=chi;
				if(argRelList.contains(rel)){
					p=p+"\t"+rel+"\t"+chiIndex;
				}else{
					break;
				}
				
			}
			// A chain whose first relation is disallowed leaves p as the bare top node and is not
			// returned.
			if(p.split("\t").length>1)
				results.add(p);
		}
		for(String str:results){
			System.out.println("path: "+str);
		}
		
		return results;
	}
	
	
	/**
	 * Starts one upward search from every node that has a parent; nodes that are only parents
	 * start none.
	 */
	public static ArrayList<ArrayList<Integer>> findPaths(HashMap<Integer,ArrayList<Integer>> childToParent){
		ArrayList<ArrayList<Integer>> allPaths=new ArrayList<ArrayList<Integer>>();
		for(Map.Entry<Integer, ArrayList<Integer>> entry:childToParent.entrySet()){
			int child=entry.getKey();
			ArrayList<ArrayList<Integer>> allPathsTmp=new ArrayList<ArrayList<Integer>>();
			ArrayList<Integer> path=new ArrayList<Integer>();
			path.add(child);
			allPathsTmp=recursiveGeneratePath(child,allPathsTmp,path,childToParent);
			allPaths.addAll(allPathsTmp);
		}
		return allPaths;
	}
	
	/**
	 * Depth-first extension of path through each parent not already on it. A chain is recorded
	 * when the node has no parents, and once more for every parent already on the path, so a cycle
	 * can record the same chain twice. With 2 mapped to [1] and 1 to [0], starting at 2 records
	 * [2,1,0]. Each recursive call gets a copy of the path, while the shared allPaths list is
	 * filled in place and returned.
	 */
	public static ArrayList<ArrayList<Integer>> recursiveGeneratePath(int node, ArrayList<ArrayList<Integer>> allPaths, ArrayList<Integer> path, HashMap<Integer,ArrayList<Integer>> childToParent){
		if(childToParent.containsKey(node)){
			ArrayList<Integer> list=childToParent.get(node);
			for(Integer str:list){
				if(!path.contains(str)){
					ArrayList<Integer> newPath=new ArrayList<Integer>();
					newPath.addAll(path);
					newPath.add(str);
					recursiveGeneratePath(str,allPaths,newPath,childToParent);
				}else{
					allPaths.add(path);
				}
				
			}
		}else{
			allPaths.add(path);
		}
		
		return allPaths;
	}

}
