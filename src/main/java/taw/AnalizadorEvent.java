package taw;

import java.io.File;
import java.util.EventObject;
import java.util.Hashtable;

/**
 * 
 * Esta clase encapsula los diferentes eventos que se pueden presentar el la
 * comprobación de las páginas web, y que mediante "oyentes" ocasionan
 * ciertos comportamientos
 *
 */
public class AnalizadorEvent extends EventObject {

	public static final int BEGIN_PAGE = 0;
	public static final int END_PAGE   = 1;
	public static final int LAST_PAGE	= 2;
	public static final int PROGRESO	= 3;
	public static final int ERROR_CONEXION	= 4;
	public static final int ERROR 		= 5;
	/**
	 * Listeners compare these values; they are distinct but not in declaration order.
	 */
	public static final int ERROR_NO_HTML = 7;
	public static final int CONECTANDO	= 6;

	private int errores1A =0;
	private int errores1M =0;
	private int errores2A =0;
	private int errores2M =0;
	private int errores3A =0;
	private int errores3M =0;
	private Hashtable problemas = null;
	private double progreso = 0;
	private int tipo = 0;
	private String url = "";
	private File informe = null;

/**
 * Constructor para el evento de inicio de página
 */
	public AnalizadorEvent(Analizador source) {
		super(source);
		this.url = source.getURL().toString();
		this.progreso = source.getProgreso();
		this.tipo = BEGIN_PAGE;
	}
/**
 * Constructor para finalización y lanzamiento de error
 * se copian todos los datos generados en la comprobación (errores, ficheros...)	
 */
	public AnalizadorEvent(Analizador source, int tipo) {
		super(source);
		this.errores1A = source.getErrores1A();
		this.errores1M = source.getErrores1M();
		this.errores2A = source.getErrores2A();
		this.errores2M = source.getErrores2M();
		this.errores3A = source.getErrores3A();
		this.errores3M = source.getErrores3M();
		this.url = source.getURL().toString();
		this.informe = source.getArchivoReporte();
		this.tipo = tipo;
		this.progreso = source.getProgreso();
		// Hashtable.clone copies only the top table. inicializarAnalizador puts new inner tables
		// for each page, so earlier events keep their own inner tables.
		this.problemas = (Hashtable)source.getErrores().clone();
	}
	/*Devuelve el tipo de evento, puede ser, al inicio, al final, ...*/
/**
 * Método que devuelve el tipo de evento que se está produciendo
 * pueden ser <i> BEGIN_PAGE</i>, <i>END_PAGE</i>, <i>ERROR_CONEXION</i> 
 */	
	public int getTipo() {
		return this.tipo;
	}

	/*Devuelve el porcentaje de progreso de la comprobación*/
/**
 * Método que devuelve el porcentaje de complexión del análisis una URL 
 */	
	public int getProgreso() {
		// Truncates the fraction to a whole percentage. An unknown length gives -100, so check
		// isProgresoEnabled first.
		return (int)(this.progreso*100);
	}

	/*Devuelve true o false dependiendo de si se puede calcular el progreso*/
/**
 * Método que determina si estamos trabajando o no con barras de progreso para reflejar
 * el estado de avance del análisis . 
 */	
	public boolean isProgresoEnabled() {
		return progreso != -1;
	}
	
	/*devuelve el url que se esta analizando actualmente*/
/**
 * Método que obtiene la URL que está siendo analizada en un momento dado 
 */	
	public String getURL() {
		return this.url;
	}
	
	/*devuelve el fichero en el que estan guardados los resultados del analisis*/
/**
 * Método que devuelve el fichero html con el análisis realizado 
 */
	public File getFicheroReporte() {
		return this.informe;
	}
	/*devuelve el numero de errores de 1 prioridad automaticos*/
/**
 * Método que devuelve el número de errores correspondiente al encuentro de etiquetas
 * problemáticas en las tres prioridades 
 */	
	public int getErrores1A() { return this.errores1A; }
	/*devuelve el numero de errores de 1 prioridad manuales*/
	public int getErrores1M() { return this.errores1M; }
	/*devuelve el numero de errores de 2 prioridad automaticos*/
	public int getErrores2A() { return this.errores2A; }
	/*devuelve el numero de errores de 2 prioridad manuales*/
	public int getErrores2M() { return this.errores2M; }
	/*devuelve el numero de errores de 3 prioridad automaticos*/
	public int getErrores3A() { return this.errores3A; }
	/*devuelve el numero de errores de 3 prioridad manuales*/
	public int getErrores3M() { return this.errores3M; }
	/*devuelve el listado de los problemas encontrados*/
/**
 * Método que devuelve el vector con errores detectados 
 */		
	public Hashtable getProblemas() { return problemas; }

}

// Local Variables:
// mode: java
// End:
