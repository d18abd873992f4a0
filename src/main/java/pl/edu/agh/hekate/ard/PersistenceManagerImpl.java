/*
 * Loads and saves the ARD model as an HML XML document and tracks whether the in-memory model has
 * unsaved changes. open() lets the user pick a file and parses it with a DOM parser whose DTD
 * comes from HmlEntityResolver. It rebuilds the attribute, property, transform and dependency
 * lists, and only after a complete parse hands them to the model and the ARD graph nodes to the
 * view. save() writes the same four sections by hand, turning list positions into 1-based ids such
 * as "prp_3", which open() turns back into list indexes. filePath, isStateSaved and isAutosave are
 * shared: saveAs() sets the path and calls save(), a successful save() calls setStateSaved(true),
 * and setStateSaved() saves at once when autosave is on and keeps the " (*)" title marker in step.
 */
package pl.edu.agh.hekate.ard;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * The default implementation of serialization of ard model.
 * @see PersistenceManager
 */
public class PersistenceManagerImpl implements PersistenceManager{
    
    /**
     * save() reads its four lists, open() replaces them, and open() queries it for transform
     * destinies when building graph nodes.
     */
    private ARDModel model = null;
    private ARDView view = null;
    private MainFrame mainFrame = null;
    
    /**
     * Becomes true only in setAutosave(true), after a save that leaves filePath set.
     */
    private boolean isAutosave = false;
    /**
     * Starts true, so a freshly created manager reports nothing to save.
     */
    private boolean isStateSaved = false;
    
    /**
     * An empty path means no file has been chosen yet; save() then goes through saveAs().
     */
    private String filePath = "";
    
    public PersistenceManagerImpl(ARDModel model, ARDView view, MainFrame mainFrame) {
        this.model = model;
        this.view = view;
        this.mainFrame = mainFrame;
        this.isAutosave = false;
        this.isStateSaved = true;
        this.filePath = "";
    }

    public void open() {
        JFileChooser jFileChooser = new JFileChooser();
        // Starts the dialog at the last opened or saved file, if any.
        if(filePath != "") {
            jFileChooser.setCurrentDirectory(new File(filePath));
        }
        jFileChooser.setDialogTitle("Open");
        jFileChooser.setFileFilter(new XMLFilter());
        jFileChooser.setAcceptAllFileFilterUsed(false);
        // Kept so that after a failed parse the dialog reopens in the folder the user was
        // browsing, not in the default one.
        File currentDirectory = jFileChooser.getCurrentDirectory();
        // Restored at the failure branch so a rejected file never becomes the target of later
        // saves.
        String openedPath = filePath;
        // dialog jest pokazywany ponownie, dopoki wybrany plik nie jest poprawnym plikiem HML
        boolean pathChecker = false;
        while(pathChecker == false) {
            // Assumed success: cancelling the dialog leaves this true and ends the loop with the
            // model untouched.
            pathChecker = true;
            jFileChooser.setCurrentDirectory(currentDirectory);
            if(jFileChooser.showDialog(null, "Open") == JFileChooser.APPROVE_OPTION) {
                // Fresh lists on every attempt, so half-read data from a failed file never reaches
                // the model.
                List<Attribute> attributesList = new ArrayList<Attribute>(); 
                List<Property> propertiesList = new ArrayList<Property>(); 
                List<Transform> transformsList = new ArrayList<Transform>(); 
                List<Dependency> dependenciesList = new ArrayList<Dependency>();
                filePath = jFileChooser.getSelectedFile().getAbsolutePath();
                try {
                    DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
                    // Building the resolver can throw NoDTDFileException, which is handled
                    // separately from parse errors below.
                    docBuilder.setEntityResolver(new HmlEntityResolver());

                    Document doc = docBuilder.parse(new File(filePath));
                    doc.getDocumentElement().normalize();
                    // atrybuty
                    NodeList attrsList = doc.getElementsByTagName("attributes");
                    // Sections must be read in this order: properties index into attributesList,
                    // and tph and ard entries index into propertiesList.
                    for (int i = 0; i < attrsList.getLength(); i++) {
                        Node attrs = attrsList.item(i);
                        if (attrs.getNodeType() == Node.ELEMENT_NODE) {
                            Element attrsElement = (Element) attrs;
                            // wczytanie atrybutow i dodanie ich do list atrybutow
                            NodeList attrList = attrsElement.getElementsByTagName("attr");
                            for (int idxAttr = 0; idxAttr < attrList.getLength(); idxAttr++) {
                                Node attr = attrList.item(idxAttr);
                                if (attr.getNodeType() == Node.ELEMENT_NODE) {
                                    Element attrElement = (Element) attr;
                                    // The id attribute of attr is not read; an attribute's id
                                    // number is taken to be its position here plus one, matching
                                    // what save() writes.
                                    attributesList.add(new Attribute(attrElement.getAttribute("name")));
                                }
                            }
                        }
                    }
                    // wlasnosci
                    NodeList propsList = doc.getElementsByTagName("properties");
                    for (int i = 0; i < propsList.getLength(); i++) {
                        Node props = propsList.item(i);
                        if (props.getNodeType() == Node.ELEMENT_NODE) {
                            Element propsElement = (Element) props;
                            // wczytanie atrybutow i dodanie ich do list wlasnosci
                            NodeList propList = propsElement.getElementsByTagName("property");
                            for (int idxProp = 0; idxProp < propList.getLength(); idxProp++) {
                                Node prop = propList.item(idxProp);

                                if (prop.getNodeType() == Node.ELEMENT_NODE) {
                                    Element propElement = (Element) prop;
                                    List<Attribute> atrrefList = new ArrayList<Attribute>();
                                    NodeList attrefList = propElement.getElementsByTagName("attref");
                                    for (int idxAttref = 0; idxAttref < attrefList.getLength(); idxAttref++) {
                                        Node attref = attrefList.item(idxAttref);
                                        if (attref.getNodeType() == Node.ELEMENT_NODE) {
                                            Element attrefElement = (Element) attref;
                                            // The number after the last "_" of ref, minus 1, is
                                            // the list index: "att_3" gives "3", then index 2. A
                                            // non-numeric or out-of-range ref throws and lands in
                                            // the generic catch as an invalid file.
                                            atrrefList.add(attributesList.get((Integer
                                                    .parseInt(attrefElement.getAttribute("ref").substring(
                                                            attrefElement.getAttribute("ref").lastIndexOf("_") + 1)) - 1)));
                                        }
                                    }
                                    propertiesList.add(new Property(atrrefList));
                                }
                            }
                        }
                    }
                    // przypisania wlasnosci
                    NodeList tphsList = doc.getElementsByTagName("tph");
                    for (int i = 0; i < tphsList.getLength(); i++) {
                        Node tphs = tphsList.item(i);
                        if (tphs.getNodeType() == Node.ELEMENT_NODE) {
                            Element tphElement = (Element) tphs;
                            // wczytanie przejsc i dodanie ich do listy przeksztalcen
                            NodeList hstList = tphElement.getElementsByTagName("hist");
                            for (int idxHst = 0; idxHst < hstList.getLength(); idxHst++) {
                                Node hst = hstList.item(idxHst);

                                if (hst.getNodeType() == Node.ELEMENT_NODE) {
                                    Element hstElement = (Element) hst;
                                    // Same id-to-index rule as for attrefs: src="prp_1" and
                                    // dst="prp_4" pick indexes 0 and 3 of propertiesList.
                                    Property src = propertiesList.get((Integer.parseInt(hstElement.getAttribute("src")
                                            .substring(hstElement.getAttribute("src").lastIndexOf("_") + 1)) - 1));
                                    Property dst = propertiesList.get((Integer.parseInt(hstElement.getAttribute("dst")
                                            .substring(hstElement.getAttribute("dst").lastIndexOf("_") + 1)) - 1));
                                    transformsList.add(new Transform(src, dst));
                                }
                            }
                        }
                    }
                    // zaleznosci
                    NodeList ardsList = doc.getElementsByTagName("ard");
                    for (int i = 0; i < ardsList.getLength(); i++) {
                        Node ards = ardsList.item(i);
                        if (ards.getNodeType() == Node.ELEMENT_NODE) {
                            Element ardElement = (Element) ards;
                            NodeList depList = ardElement.getElementsByTagName("dep");
                            for (int idxDep = 0; idxDep < depList.getLength(); idxDep++) {
                                Node dep = depList.item(idxDep);
                                if (dep.getNodeType() == Node.ELEMENT_NODE) {
                                    Element depElement = (Element) dep;
                                    // Same id-to-index rule, applied to the independent and
                                    // dependent property ids.
                                    Property independent = propertiesList.get((Integer.parseInt(depElement.getAttribute("independent")
                                            .substring(depElement.getAttribute("independent").lastIndexOf("_") + 1)) - 1));
                                    Property dependent = propertiesList.get((Integer.parseInt(depElement.getAttribute("dependent")
                                            .substring(depElement.getAttribute("dependent").lastIndexOf("_") + 1)) - 1));
                                    dependenciesList.add(new Dependency(independent, dependent));
                                }
                            }
                        }
                    }

                    // The title is set only once every section has parsed, and carries no " (*)"
                    // marker.
                    mainFrame.setTitle("ARD Editor - " + jFileChooser.getSelectedFile().getName());
                } catch (NoDTDFileException e) {
                    JOptionPane.showMessageDialog(jFileChooser, "I can't find DTD file", "Warning", JOptionPane.WARNING_MESSAGE);
                    return;
                } catch(Exception e) {
                    // Any other failure (parse error, bad id, index out of range) restores the old
                    // path and shows the dialog again.
                    pathChecker = false;
                    filePath = openedPath;
                    e.printStackTrace();
                    currentDirectory = jFileChooser.getCurrentDirectory();
                    JOptionPane.showMessageDialog(jFileChooser, "This is not valid HML file.", "Warning", JOptionPane.WARNING_MESSAGE);
                    continue;
                }
                // Reached only after a complete parse, so the model is swapped all at once.
                model.setAttributesList(attributesList);
                model.setPropertiesList(propertiesList);
                model.setTransformsList(transformsList);
                model.setDependenciesList(dependenciesList);
                ArrayList<GraphNode> ardGraphNodes = new ArrayList<GraphNode>();
                // Only properties for which the model reports no transform destinies become ARD
                // graph nodes; the model was given the new lists just above.
                for (Property property : propertiesList) {
                    if (model.getTransformDestinies(property).size() == 0) {
                        ardGraphNodes.add(new GraphNode(property));
                    }
                }

                view.setARDGraphNodes(ardGraphNodes);
                // Set directly rather than through setStateSaved, since the title set above
                // already has no marker; both zoom levels restart at 1.0.
                isStateSaved = true;
                view.setARDScale(1.0);
                view.setTPHScale(1.0);

            }
        }
    }
    
    /**
     * Cancelling leaves filePath unchanged and writes nothing.
     */
    public void saveAs() {
        JFileChooser jFileChooser = new JFileChooser();
        jFileChooser.setDialogTitle("Save as");
        if(filePath != "") {
            jFileChooser.setCurrentDirectory(new File(filePath));
        }
        if(jFileChooser.showDialog(null, "Save") == JFileChooser.APPROVE_OPTION) {
            filePath = jFileChooser.getSelectedFile().getAbsolutePath();
            // The check is case-sensitive: "model" becomes "model.xml", and "model.XML" becomes
            // "model.XML.xml".
            if(!filePath.endsWith(".xml")) {
                filePath += ".xml";
            }
            // The " (*)" marker stays until save() succeeds.
            mainFrame.setTitle("ARD Editor - " + new File(filePath).getName() + (isStateSaved ? "" : " (*)"));
            jFileChooser.setVisible(false);
            jFileChooser.invalidate();
            // filePath is now non-empty, so save() writes straight to it.
            save();
        }
    }

    public void save() {
        // If the user cancels that dialog, filePath stays empty and the write below is skipped.
        if (filePath == "") {
            saveAs();
        }
        if (filePath != "") {
            // Opening the stream creates or truncates the file; try-with-resources closes both
            // streams even when a write fails.
            try (FileOutputStream fos = new FileOutputStream(filePath);
                    OutputStreamWriter osw = new OutputStreamWriter(new BufferedOutputStream(fos), "UTF-8"))
            {
                osw.write("<?xml version=\"1.0\" ");
                osw.write("encoding=\"utf-8\" standalone=\"no\"?>\r\n");
                // The DOCTYPE names hml.dtd, which open() satisfies through HmlEntityResolver.
                osw.write("<!DOCTYPE hml SYSTEM \"hml.dtd\">\r\n");
                osw.write("<hml>\r\n");
                osw.write("    <types>\n");
                // A single fixed type, tpe_1, that every attr written below refers to.
                osw.write("        <type id=\"tpe_1\" name=\"default\" base=\"symbolic\">\n");
                osw.write("            <domain>\n");
                osw.write("                <value is=\"none\" />\n");
                osw.write("            </domain>\n");
                osw.write("        </type>\n");
                osw.write("    </types>\r\n");
                osw.write("    <attributes>\r\n");

                List<Attribute> attributesList = model.getAttributesList();
                for (int i = 0; i < attributesList.size(); i++) {
                    Attribute attribute = attributesList.get(i);
                    // Ids are 1-based list positions. The first attribute gets "att_1", and open()
                    // maps that back to index 0. &, < and " in a name are written as entities.
                    osw.write("        <attr name=\"" + attribute.getName().trim().replace("&", "&amp;")
                            .replace("<", "&lt;").replace("\"", "&quot;") + "\" id=\"att_" + (i + 1) + "\" type=\"tpe_1\"/>\r\n");                    
                }
                osw.write("    </attributes>\r\n");
                osw.write("    <properties>\r\n");
                List<Property> propertiesList = model.getPropertiesList();
                for (int i = 0; i < propertiesList.size(); i++) {
                    Property property = propertiesList.get(i);
                    osw.write("        <property id=\"prp_" + (i + 1)+"\">\r\n");
                    List<Attribute> propertyAttributes = property.getAttributes();
                    for (int j = 0; j < propertyAttributes.size();j++) {
                        Attribute atrref = propertyAttributes.get(j);
                        // The ref comes from the attribute's position in the model's attribute
                        // list, the same numbering used for its attr id above, so open() maps it
                        // back to the same object.
                        osw.write("            <attref ref=\"att_" + (attributesList.indexOf(atrref) + 1) + "\"/>\r\n");
                    }
                    osw.write("        </property>\r\n");
                }
                osw.write("    </properties>\r\n");    
                osw.write("    <tph>\r\n");   
                List<Transform> transformsList = model.getTransformsList();
                for(int i = 0; i < transformsList.size(); i++) {
                    Transform transform = transformsList.get(i);
                    Property src = transform.getSource();
                    Property dst = transform.getDestiny();
                    // Property ids follow list positions too: a source at index 0 and a destiny at
                    // index 2 give src="prp_1" dst="prp_3".
                    osw.write("        <hist src=\"prp_" + (propertiesList.indexOf(src) + 1) + "\" dst=\"prp_" + (propertiesList.indexOf(dst) + 1) + "\"/>\r\n");
                }
                osw.write("    </tph>\r\n");
                osw.write("    <ard>\r\n");   
                List<Dependency> dependenciesList = model.getDependenciesList();
                for(int i = 0; i < dependenciesList.size(); i++) {
                    Dependency dependency = dependenciesList.get(i);
                    Property independent = dependency.getIndependent();
                    Property dependent = dependency.getDependent();
                    // Dependencies use the same property numbering as the tph section.
                    osw.write("        <dep independent=\"prp_" + (propertiesList.indexOf(independent) + 1) + 
                            "\" dependent=\"prp_" + (propertiesList.indexOf(dependent) + 1) + "\"/>\r\n");
                }
                osw.write("    </ard>\r\n");
                osw.write("</hml>\r\n"); 
                // Pushes the buffered bytes out before the resources are closed.
                osw.flush();
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this branch is not
                // expected to run.
                e.printStackTrace();
            } catch (IOException e) {
                // The model stays unsaved, so the save prompts ask again.
                e.printStackTrace();
                JOptionPane.showMessageDialog(null, "I can't save file " + filePath, "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Reached only when every write succeeded; this also removes the " (*)" title marker.
            setStateSaved(true);
        }
    }

    public boolean isStateSaved() {
        return isStateSaved;
    }

    /**
     * With autosave on, any change is written to disk immediately. Otherwise, or when that write
     * fails, the " (*)" marker is appended to the title once, and it is removed when the state
     * becomes saved.
     */
    public void setStateSaved(boolean stateSaved) {
        // With autosave, the state is marked unsaved first, so a failed write leaves it false. A
        // successful save() calls setStateSaved(true) re-entrantly, and stateSaved then picks up
        // that true, so no marker is added.
        if(stateSaved == false && isAutosave) {
            isStateSaved = false;
            save();
            stateSaved = isStateSaved;
        }
        // The endsWith check keeps repeated edits from stacking markers, e.g. "a.xml (*) (*)".
        if(stateSaved == false && mainFrame.getTitle().endsWith("(*)") == false) {
            mainFrame.setTitle(mainFrame.getTitle()+" (*)");
        }
        isStateSaved = stateSaved;
        if(isStateSaved && mainFrame.getTitle().endsWith("(*)")) {
            // Cuts from the last " (*)": "ARD Editor - a.xml (*)" becomes "ARD Editor - a.xml".
            mainFrame.setTitle(mainFrame.getTitle().substring(0,mainFrame.getTitle().lastIndexOf(" (*)")));
        }
    }

    public void setAutosave(boolean autosave) {
        // Enabling autosave saves first; if the user cancels the save-as dialog, filePath stays
        // empty and autosave stays off.
        if(autosave) {
            save();
            if(filePath != "") {
                isAutosave = true;
            } else {
                isAutosave = false;
            }
        }else {
            isAutosave = false;
        }
    }

    public boolean isAutosave() {
        return isAutosave;
    }
    
    /**
     * open() later sends graph nodes and scale resets to this view.
     */
    public void setView(ARDView view) {
        this.view = view;        
    }
    
    /**
     * The xml filter used in the open dialog.
     */
    private class XMLFilter extends FileFilter {
        public String getDescription() {
            return "XML files";
        }
        /**
         * Directories are accepted so the user can browse into them; the extension check ignores
         * case, so "Model.XML" is listed.
         */
        public boolean accept(File f) {
            if (f.isDirectory()) {
                return true;
            }
            if (f.getName().toLowerCase().endsWith(".xml")) {
                return true;
            } else {
                return false;
            }
        }
    }
    
    /**
     * Supplies the hml DTD for every entity requested while parsing xml files.
     */
    private class HmlEntityResolver implements EntityResolver {
        /**
         * Built once in the constructor and handed back for every entity the parser asks for.
         */
        private InputSource inputSource = null;
        public HmlEntityResolver() throws NoDTDFileException {
            inputSource = null;
            InputStream is = null;
            try {
                // This first looks for dtd/hml.dtd inside HJEd.jar in the working directory. If
                // that cannot be read, it falls back to dtd/hml.dtd relative to the working
                // directory, and without that file NoDTDFileException is thrown.
                String jarFilename = new File("").toURI().toURL().toExternalForm()+"HJEd.jar";
                // For a working directory at file:/work/ this gives
                // "jar:file:/work/HJEd.jar!/dtd/hml.dtd".
                URL url = new URL("jar:"+jarFilename+"!/dtd/hml.dtd");
                is = url.openStream();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                try {
                    is = new FileInputStream(new File("dtd/hml.dtd"));
                } catch (FileNotFoundException e1) {
                    throw new NoDTDFileException(e1);
                }
            }
            inputSource = new InputSource(is);
        }
        /**
         * publicId and systemId are ignored; every request gets the same InputSource.
         */
        public synchronized InputSource resolveEntity(String publicId, String systemId) {
            return inputSource;
        }
    }

    /**
     * Thrown when there couldn't be found DTD file for validating xml
     *
     */
    private class NoDTDFileException extends Exception {
        private static final long serialVersionUID = 1L;
        public NoDTDFileException(String reason) {
            super(reason);
        }
        public NoDTDFileException(Throwable cause) {
            super(cause);
        }
        public NoDTDFileException(String reason, Throwable cause) {
            super(reason, cause);
        }
    }
}
