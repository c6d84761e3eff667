/*
 * Static helpers that lead from a workbench selection to a project's build output and chip data.
 * getProjectFromSelection takes the project of the first selected element.
 * getBuildTargetFileFromProject looks in the default configuration's folder for the built file,
 * preferring .hex over .s19. getChipConfigElement reads the chip name from the project properties
 * and asks ConfigurationFactory for the matching provider. These helpers keep no state between
 * calls.
 */
package com.cylano.chiponide.ui.util;

import com.cylano.chiponide.core.properties.TaltaRexProjectProperties;
import com.cylano.chiponide.core.properties.ProjectPropertyManager;
import com.cylano.hex.core.util.IConfigurationProvider;
import com.cylano.util.provider.ConfigurationFactory;

import org.eclipse.cdt.internal.core.model.CContainer;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.macros.BuildMacroException;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacroProvider;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

public class TargetHexFileMonitorUtil {
	
	/**
	 * Returns the project of the first selected element.
	 * @param selection
	 * @return IProject
	 */
	public static IProject getProjectFromSelection(ISelection selection){
		IProject lProject = null;
		// Non-structured or empty selections, and first elements of other types, give null.
		if(selection instanceof IStructuredSelection){			
			IStructuredSelection sel = (IStructuredSelection)selection;
			if(!sel.isEmpty()){
				// Files, folders and projects are all resources here, and getProject on a project
				// returns that project.
				if(sel.getFirstElement() instanceof IResource){
					IResource res = (IResource) sel.getFirstElement();
					lProject = res.getProject();
				}
				else if(sel.getFirstElement() instanceof IFile){
					IFile file = (IFile) sel.getFirstElement();
					lProject = file.getProject();
				}
				else if(sel.getFirstElement() instanceof IFolder){
					IFolder file = (IFolder) sel.getFirstElement();
					lProject = file.getProject();
				}
				else if(sel.getFirstElement() instanceof CContainer){
					// A C model folder is mapped to its workspace resource, whose project is
					// taken.
					CContainer container = (CContainer) sel.getFirstElement();
					lProject = container.getResource().getProject();
				}
				else if(sel.getFirstElement() instanceof IProject){
					lProject = (IProject) sel.getFirstElement();
				}
				else
					lProject = null;		
			}	
		}
		
		return lProject;
	}
	
	/**
	 * Returns the built hex file of the project, or the s19 file when no hex file exists.
	 * @param vProject
	 * @return IFile
	 */
	public static IFile getBuildTargetFileFromProject(IProject vProject){
		IFile lFile = null;
		
		if (vProject != null){
			IManagedBuildInfo bi = ManagedBuildManager.getBuildInfo(vProject);	
			// A project without managed build info gives null.
			if (bi != null){
				IConfiguration buildcfg = bi.getDefaultConfiguration();
				
				String cfgName = buildcfg.getName();
				 
				IBuildMacroProvider provider = ManagedBuildManager.getBuildMacroProvider();
				try {
					// The macro is read and then resolved, so nested macro references expand to
					// the plain base name.
					String buildArtifactName = provider.getMacro("BuildArtifactFileBaseName", IBuildMacroProvider.CONTEXT_CONFIGURATION, buildcfg, true).getStringValue();
					buildArtifactName = provider.resolveValue(buildArtifactName, "", " ", IBuildMacroProvider.CONTEXT_CONFIGURATION, buildcfg);
					String fileName = buildArtifactName + "." + "hex";
					String fileName2 = buildArtifactName + "." + "s19";
					
					// Example: configuration "Debug" and base name "demo" try "Debug/demo.hex",
					// then "Debug/demo.s19", and give null if neither exists.
					IFile tmpFile = vProject.getFile(cfgName+ "/" + fileName);
					if(tmpFile != null && tmpFile.exists()){
						lFile = tmpFile;
					}else{
						tmpFile = vProject.getFile(cfgName+ "/" + fileName2);
						if(tmpFile != null && tmpFile.exists()){
							lFile = tmpFile;
						}else{
							lFile=null;
						}
					}
				} catch (BuildMacroException e) {
					// A failed macro lookup leaves the result null.
					e.printStackTrace();
				}				
			}
			
			return lFile;			
		}
		
		return null;
	}


	public static String getchipName(IProject project){
		String chipName=null;
		if (project != null){
			ProjectPropertyManager ppm=ProjectPropertyManager.getPropertyManager(project);
			TaltaRexProjectProperties properties=ppm.getProjectProperties();
			chipName=properties.getchipName();
		}else {
			return null;
		}
		return chipName;
	}
	
	public static IConfigurationProvider getChipConfigElement(IProject project){
		// A null project gives a null chip name, which is passed to the factory as is.
		String chipName=getchipName(project);
		IConfigurationProvider provider=ConfigurationFactory.getProvider(chipName);
		return provider;
	}
	
}
