/*
 * Builds the syntax-coloring rules for the assembler editor. Each word category from
 * ASMInstructionSet (instructions, pseudo-instructions, segments, registers, special registers,
 * bit names, custom words) and the labels parsed from the edited document get their own
 * case-insensitive word rule, each bound to one Token. Token colors come from preference strings
 * converted by TextAttributeConverter. The scanner listens to the preference store, so a color
 * change updates the matching token in place and refreshes the editor; dispose unregisters it. The
 * label list is read once, when the scanner is built.
 */
package com.cylano.chiponide.ui.editors;

import com.cylano.chiponide.ui.UiActivator;
import com.cylano.chiponide.ui.util.ContentProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.graphics.Device;

/**
 * An assembler code scanner.
 */
public class ASMCodeScanner extends RuleBasedScanner implements IPropertyChangeListener {
	/**
	 * Each token is held by one word rule and changed in place by propertyChange, so a new color
	 * reaches the existing rules without rebuilding them.
	 */
	private Token instructionToken;
	private Token pseudoInstructionToken;
	private Token segmentToken;
	private Token registerToken;
	private Token specialRegisterToken;
	private Token bitNameToken;
	private Token customWordToken;
	private Token labelToken;
	
	/**
	 * Used to find the display, to parse labels and to refresh the viewer after a preference
	 * change.
	 */
	private ASMEditor editor;
	
	/**
	 * Creates an assembler code scanner, with preference store access for getting color settings.
	 *
	 * @param editor the editor whose document is scanned
	 */
	public ASMCodeScanner(ASMEditor editor) {
		this.editor = editor;
		ArrayList<IRule> rules = new ArrayList<IRule>();

		// Tokens must exist before any addWord call below, because each rule stores the token
		// reference it is given.
		createTokens(editor.getSite().getShell().getDisplay());

		// Registered here and removed only in dispose; until then the store keeps this scanner
		// reachable and keeps calling propertyChange.
		UiActivator.getDefault().getPreferenceStore().addPropertyChangeListener(this);
		// One case-insensitive word rule per kind of word.
		WordRuleCaseInsensitive wordRule = new WordRuleCaseInsensitive();
		// Only the map keys become words; a null map leaves this rule empty, but it is still
		// added.
		HashMap<String, String> instructions = ASMInstructionSet.getInstructions() ;
		if(instructions != null){
			Iterator iterator = instructions.keySet().iterator();
			while (iterator.hasNext()) {
				String instruction = (String) iterator.next();
				wordRule.addWord(instruction, instructionToken);
			}
		}
		// RuleBasedScanner tries rules in the order of this list and stops at the first one that
		// returns a defined token, so the order of these adds sets precedence between categories.
		rules.add(wordRule);
		
		wordRule = new WordRuleCaseInsensitive();
		HashMap<String, String> pseudoInstructions = ASMInstructionSet.getPseudoInstructions() ;
		if(pseudoInstructions != null){
			Iterator iterator = pseudoInstructions.keySet().iterator();
			while (iterator.hasNext()) {
				String pseudoInstruction = (String) iterator.next();
				wordRule.addWord(pseudoInstruction, pseudoInstructionToken);
			}
		}
		rules.add(wordRule);
		
		wordRule = new WordRuleCaseInsensitive();
		HashMap<String, String> segments = ASMInstructionSet.getSegments() ;
		if(segments != null){
			Iterator iterator = segments.keySet().iterator();
			while (iterator.hasNext()) {
				String segment = (String) iterator.next();
				wordRule.addWord(segment, segmentToken);
			}
		}
		rules.add(wordRule);
		
		wordRule = new WordRuleCaseInsensitive();
		HashMap<String, String> registers = ASMInstructionSet.getRegisters() ;
		if(registers != null){
			Iterator iterator = registers.keySet().iterator();
			while (iterator.hasNext()) {
				String register = (String) iterator.next();
				wordRule.addWord(register, registerToken);
			}
		}
		rules.add(wordRule);
		
		wordRule = new WordRuleCaseInsensitive();
		HashMap<String, String> specialRegisters = ASMInstructionSet.getSpecialRegisterMap() ;
		if(specialRegisters != null){
			Iterator iterator = specialRegisters.keySet().iterator();
			while (iterator.hasNext()) {
				String specialRegister = (String) iterator.next();
				wordRule.addWord(specialRegister, specialRegisterToken);
			}
		}
		rules.add(wordRule);
		
		wordRule = new WordRuleCaseInsensitive();
		HashMap<String, String> bitNmes = ASMInstructionSet.getBitNameMap();
		if(bitNmes != null){
			Iterator iterator = bitNmes.keySet().iterator();
			while(iterator.hasNext()){
				String name = (String) iterator.next();
				wordRule.addWord(name, bitNameToken);
			}
		}
		rules.add(wordRule);
		
		wordRule = new WordRuleCaseInsensitive();
		HashMap<String, String> customWord = ASMInstructionSet.getCustomMap();
		if(customWord != null){
			Iterator iterator = customWord.keySet().iterator();
			while(iterator.hasNext()){
				String name = (String) iterator.next();
				wordRule.addWord(name, customWordToken);
			}
		}
		rules.add(wordRule);
		
		// Labels defined in the edited document.
		wordRule = new WordRuleCaseInsensitive();
		// Each label is the trimmed toString of one child of the labels node from a fresh parse of
		// the editor content.
		String[] lablesString = null;
		if(editor != null){
			ContentProvider cp = new ContentProvider(editor);
			// parse() runs before getLabels(), the same order jumpTo uses.
			cp.parse();
			TreeObject labels = cp.getLabels();
			Object obj[] = labels.getChildren();
			lablesString = new String[obj.length];
			for (int j = 0; j < obj.length; j++) {
				String string = obj[j].toString().trim();
				lablesString[j] =  string;
			}
		}
		// With no labels the loop is skipped and an empty rule is still added.
		if(lablesString.length>0){
			String[] ss = lablesString;
			for(String name:ss){
				wordRule.addWord(name, labelToken);
			}
		}
	
		rules.add(wordRule);
		
		// This is the only setRules call in the class, so the rule set stays as built here.
		setRules(rules.toArray(new IRule[0]));
		
	}
	
	/**
	 * Without this call the preference store would keep calling propertyChange and refreshing the
	 * editor after it is gone.
	 */
	public void dispose(){
		UiActivator.getDefault().getPreferenceStore().removePropertyChangeListener(this);
	}
	
	/**
	 * Reads each color preference by key and wraps the converted attribute in a new Token; these
	 * keys must match the ones tested in propertyChange for live updates to work.
	 */
	private void createTokens(Device device){
		IPreferenceStore store = UiActivator.getDefault().getPreferenceStore();
		instructionToken = new Token(TextAttributeConverter.preferenceDataToTextAttribute(store.getString("preferences.textcolor.instruction")));
		pseudoInstructionToken= new Token(TextAttributeConverter.preferenceDataToTextAttribute(store.getString("preferences.textcolor.pseudo.instruction")));
		segmentToken= new Token(TextAttributeConverter.preferenceDataToTextAttribute(store.getString("preferences.textcolor.segment")));
		registerToken= new Token(TextAttributeConverter.preferenceDataToTextAttribute(store.getString("preferences.textcolor.register")));
		specialRegisterToken = new Token(TextAttributeConverter.preferenceDataToTextAttribute(store.getString("preferences.textcolor.specialregister")));
		bitNameToken = new Token(TextAttributeConverter.preferenceDataToTextAttribute(store.getString("preferences.textcolor.bitname")));
		customWordToken = new Token(TextAttributeConverter.preferenceDataToTextAttribute(store.getString("preferences.textcolor.customword")));
		labelToken = new Token(TextAttributeConverter.preferenceDataToTextAttribute(store.getString("preferences.textcolor.label")));

	}

	/**
	 * Matches the event's property name against the same keys as createTokens and replaces that
	 * token's data, which every rule holding it then sees. An unrelated key changes no token but
	 * still triggers a refresh.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		if(event.getProperty().equals("preferences.textcolor.instruction")){
			instructionToken.setData( TextAttributeConverter.preferenceDataToTextAttribute((String)event.getNewValue()) );
		}
		else if(event.getProperty().equals("preferences.textcolor.segment")){
			segmentToken.setData( TextAttributeConverter.preferenceDataToTextAttribute((String)event.getNewValue()) );
		}
		else if(event.getProperty().equals("preferences.textcolor.pseudo.instruction")){
			pseudoInstructionToken.setData( TextAttributeConverter.preferenceDataToTextAttribute((String)event.getNewValue()) );
		}
		else if(event.getProperty().equals("preferences.textcolor.register")){
			registerToken.setData( TextAttributeConverter.preferenceDataToTextAttribute((String)event.getNewValue()) );
		}
		else if(event.getProperty().equals("preferences.textcolor.specialregister")){
			specialRegisterToken.setData( TextAttributeConverter.preferenceDataToTextAttribute((String)event.getNewValue()) );
		}
		else if(event.getProperty().equals("preferences.textcolor.bitname")){
			bitNameToken.setData( TextAttributeConverter.preferenceDataToTextAttribute((String)event.getNewValue()) );
		}
		else if(event.getProperty().equals("preferences.textcolor.customword")){
			customWordToken.setData( TextAttributeConverter.preferenceDataToTextAttribute((String)event.getNewValue()) );
		}
		else if(event.getProperty().equals("preferences.textcolor.label")){
			labelToken.setData( TextAttributeConverter.preferenceDataToTextAttribute((String)event.getNewValue()) );
		}
		
		// Refreshes so that text already on screen is rescanned with the new attributes.
		editor.refreshSourceViewer();
	}
}
