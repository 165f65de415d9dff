package taw;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that loads a rules file into tables: rules per tag name, a description per rule
 * code, and recommendation rules per priority.
 */
public class XmlLoader extends DefaultHandler {

    private static final int EXP = 0;          // índice que indica posic. exp_reg en el vector de parámetros
    private static final int COD = 1;          // índice que indica posic. código en el vector de parámetros
    private static final int PRI = 2;          // índice que indica posic. prioridad en el vector de parámetros
    private static final int DES = 3;          // índice que indica posic. descripción en el vector de parámetros
    private static final int ERR = 4;          // índice que indica posic. tipo de error en el vector de parámetros

    private File file = null;

    private Hashtable tagTable = new Hashtable();         	// Key -> nombreEtiqueta (String); Value -> Vector de reglas
    private Hashtable desTable = new Hashtable();         	// Key -> código (String); Value -> Descripcion
    private Hashtable recTable = new Hashtable();         	// Key -> nombreRecomendacion (String); Value -> Vector de Problema
    Hashtable proTable = new Hashtable();

    private List tagList = new LinkedList();
    private String[] rule = new String[5];
    private Vector vector = new Vector();
    private String tag = null;
    private String aux = null;

//********* CONSTRUCTOR *************************

    public XmlLoader(String fichero) throws FileNotFoundException {
        file = new File(fichero);

        // Only existence is checked; the file is not opened until parsing.
        if (!file.exists())
            throw new FileNotFoundException();
    }
	
//***********************************************    
    
//********* LOAD XML_TO_MEMORY *************************
    
    public void loadXmlToMemory() throws Exception {
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            spf.setNamespaceAware(true);
            // External entities are not resolved while parsing the file.
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            SAXParser sp = spf.newSAXParser();
            sp.parse(file, this);
            rule = null;

            // Runs after parsing, so anything stored under 1A, 2A or 3A while parsing is replaced
            // by an empty table.
            for(int i = 1; i<4; i++) {
                proTable.put(i+"A", new Hashtable());
            }
        }
        catch (Exception e) {
            throw e;
        }
    }
    
//***********************************************    

    public Hashtable getTablaEtiquetas() {
        return tagTable;
    }
    

    public Hashtable getTablaDescripciones() {
        return desTable;
    }
    

    public Hashtable getTablaRecomendaciones() {
        return recTable;
    }


    protected void ordenarRecomendaciones(String nombreRecomendacion) {
        Vector recomendaciones = (Vector)recTable.get(nombreRecomendacion);
        if (recomendaciones != null) {
            // Sorts in place; a name with no entry is ignored.
            Collections.sort(recomendaciones, TAWDatos.comparatorCodigos);
            recTable.put(nombreRecomendacion, recomendaciones);
        }
    }
    
//**********    STARTELEMENT    *******************************************
    
    public void startElement(String namespaceURI, String localName, 
                             String qName, Attributes atts) throws SAXException {
        // Each element starts with no pending text.
        aux = "";
    
//	Si estamos en la etiqueta "etiqueta" cogemos su nombre
        if (qName.equals("etiqueta"))
            tag = atts.getValue("nombre");

//	Si estamos dentro de la etiqueta regla cogemos sus attributos
        if (qName.equals("regla")) {
            rule[COD] = atts.getValue("codigo");
            rule[PRI] = atts.getValue("prioridad");
            rule[ERR] = atts.getValue("tipo_error");
        }
    }

//***********************************************    
  
//***************    ENDELEMENT    **************************************

    public void endElement(String namespaceURI, String localName,
                           String qName) throws SAXException {
		
//	Si estamos en la etiqueta exp_reg, rellenamos su componente de estructura
        if (qName.equals("exp_reg")) {
            // Text of exp_reg and descripcion is only stored when those elements close, so they
            // must close before their regla does.
            rule[EXP] = aux;
            aux = null;
        }
	
//	Si estamos en la etiqueta descripción, rellenamos su componente de estructura
        if (qName.equals("descripcion")) {
            rule[DES] = aux;
            aux = null;
        }

//	Si estamos en la etiqueta regla, rellenamos el vector con la estructura correspondiente 
	//y la añadimos al vector 

        if (qName.equals("regla")) {
            // Priority must have at least two characters, or charAt throws. Rules whose priority
            // has 'M' second, under tag "*", go to the recommendation tables instead of the tag's
            // rule list.
            if (rule[PRI].charAt(1) == 'M' && tag.equals("*")) {
                Vector auxVec = (Vector) recTable.get(rule[PRI]);
                if (auxVec == null)
                    auxVec = new Vector(1);

                auxVec.addElement(new Problema(0,"",0,rule[COD],rule[PRI], true));
                recTable.put(rule[PRI], auxVec);

                Hashtable auxMap = (Hashtable) proTable.get(rule[PRI]);
                if (auxMap == null)
                    auxMap = new Hashtable();

                Vector auxVec2 = (Vector) auxMap.get(rule[COD]);
                if (auxVec2 == null)
                    auxVec2 = new Vector();

                auxVec2.addElement(new Problema(0,"",0,rule[COD],rule[PRI], true));
                auxMap.put(rule[COD], auxVec2);
                proTable.put(rule[PRI], auxMap);
            }
            else
                vector.addElement(rule);

            // Keyed by code, so a later rule with the same code replaces the earlier description.
            desTable.put(rule[COD], new Descripcion(rule[DES], rule[PRI]));
            // A fresh array is needed because the previous one is now held by the vector;
            // refilling it would change rules already stored.
            rule = new String[5];
        }

//	Si estamos en la etiqueta etiqueta, introducimos la lista con todas las reglas en la tabla
	//de etiquetas

        if (qName.equals("etiqueta")) {
            tagTable.put(tag, vector);
            // Same reason: the old vector now belongs to tagTable.
            vector = new Vector();
        }
    }
    
//***********************************************    

//**********************    CHARACTERS    *******************************    

    public void characters(char ch[], int start, int length) throws SAXException {
        // The parser may deliver an element's text in several pieces (at a buffer boundary or an
        // entity such as &lt;), so every piece is joined onto the pending text.
        aux = aux + new String(ch, start, length);
    }
   
//***********************************************    
}
