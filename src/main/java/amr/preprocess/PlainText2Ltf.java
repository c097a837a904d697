package amr.preprocess;

public class PlainText2Ltf {

	public static void main(String[] args) {
		String sourcePath = args[0];
		String resultPath = args[1];
		
		String scriptPath = args[2];
		
		String ext = ".txt";
		
		callRsd2Ltf(sourcePath, resultPath, scriptPath, ext);
		
	}
	
	
	/**
	 * The command is printed only for logging; the argument array is what runs. The script's
	 * output goes to this program's own, and the call returns when the script ends.
	 */
	public static void callRsd2Ltf(String sourcePath, String resultPath,
			String scriptPath, String ext){
		try{
			String script = "python -W ignore "+scriptPath+" "+sourcePath+" "+resultPath+" "
					+ "--extension "+ext+" --seg_option nltk+linebreak";
			System.out.println(script);		
			// pass arguments separately so paths cannot add extra arguments
			new ProcessBuilder("python", "-W", "ignore", scriptPath, sourcePath, resultPath,
					"--extension", ext, "--seg_option", "nltk+linebreak").inheritIO().start().waitFor();		
		}catch(Exception e){
			e.printStackTrace();
		}		
	}

}
