/*
 * Holds static state shared across the application: code lookup tables, per-priority counters, the
 * working directory and separator, index constants, and shared formatters, comparator and borders;
 * the private constructor keeps it from being instantiated.
 */
package taw;

import java.awt.Color;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * Clase TAWDatos: Contiene datos generales y variables globales
 *  utilizados en la aplicación.
 *
 */

class TAWDatos
{
	// Almacena la información de los códigos
	static Hashtable etiquetas;
	static Hashtable descripciones;
	static Hashtable recomendaciones;

	static Hashtable problemas;

	static int general1M = 0;
	static int general2M = 0;
	static int general3M = 0;

	// Variables globales
	final static String path = System.getProperty("user.dir");
	final static String dir = System.getProperty("file.separator");

	final static int EXP_REG = 0;
	final static int CODIGO = 1;
	final static int PRIORIDAD = 2;
	final static int DESCRIPCION = 3;
	final static int TIPO_ERROR = 4;

	final static ComparatorCodigos comparatorCodigos = new ComparatorCodigos();

	/**
	 * Pads numbers to four digits, so 7 prints as 0007; RevisionManual uses it for problem line
	 * labels.
	 */
	final static DecimalFormat decimalFormat = new DecimalFormat("0000");
	/**
	 * Pattern letter k gives hours 1 to 24, so midnight prints as 24:00.
	 */
	final static DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy k:mm");
	final static Border emptyBorder = BorderFactory.createEmptyBorder(3, 3, 3, 3);
	final static Border lineBorder = BorderFactory.createLineBorder(Color.black, 1);
	
	
	private TAWDatos(){}
}
