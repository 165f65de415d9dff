package taw;

import adc.parser.HtmlException;
import adc.parser.HtmlStreamTokenizer;
import adc.parser.HtmlTag;

import gnu.regexp.RE;
import gnu.regexp.REException;
import gnu.regexp.RESyntax;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Esta clase implementa un analizador que se encargar de comprobar la accesibilidad de un sitio
 * web dada una direccion base.
 * Extendemos de <code>Thread</code> para que pueda correr independiente y no se congelen las
 * ventanas.
 * 
 *  @see Thread
 */
public class Analizador extends Thread{

	public static final int NO_LINKS = 0;
	public static final int FOLDER   = 1;
	public static final int DOMAIN   = 2;
	public static final int ALL_LINKS = 3;
	
	private static final int EXP_REG   = 0;
	private static final int CODIGO    = 1;
	private static final int PRIORIDAD = 2;
	private static final int DESCRIPCION = 3;
	private static final int TIPO_ERROR = 4;
	LinkedList  listaEnlaces = new LinkedList();
	LinkedList  listaNivel   = new LinkedList();
	List listaVisitados = new ArrayList();

	private URL url=null;
	private String base="";
	private File archivoReporte = null;
	private int nivelActual = 0;
	private int nivelMaximo = 0;
	private int seguirLinks = NO_LINKS;
	private URLConnection conexion = null;
	private PrintWriter out = null;
	private Hashtable errores = new Hashtable();
	private int numLinea=0;
	private int numEtiqueta=0;
	private boolean javascriptEnabled=false;
	
	private boolean parado = false;
	boolean pausado = false;
	
	private int errores1A=0;
	private int errores1M=0;
	private int errores2A=0;
	private int errores2M=0;
	private int errores3A=0;
	private int errores3M=0;
	private double progreso=-1;
	private double longitud=-1;

	TAWInternalFrame  frame;
/**
 * Constructor privado para comprobar un <i>recursivamente</i>
 * @param pURL
 * @param nivel
 * @param seguir
 */    
	private Analizador(URL pURL, int nivel, int seguir){
		url = pURL;
		nivelMaximo=nivel;
		nivelActual=0;
		// Must come after nivelMaximo is assigned: NO_LINKS forces the maximum level back to 0.
		setSeguirLinks(seguir);
		listaEnlaces.add(url);
	}
    
/**
 * Constructor que se ocupa de llenar la lista de enlaces con la uri, se permite omitir el protocolo
 * http para indicar direcciones.
 * @param	url		Ruta absoluta de la pagina que se desea comprobar
 * @param 	nivelMaximo		Profundidad de analisis de los enlaces de la pagina deseada
 * @param seguirLinks	modo de seguir enlaces [NO_LINKS, FOLDER, DOMAIN, ALL_LINKS]
 */
	Analizador(String url, int nivelMaximo, int seguirLinks, TAWInternalFrame  frame)
	throws MalformedURLException {
		if( url.toLowerCase().startsWith("www.") )
            url = "http://"+url;
		this.url = new URL(url);
		this.nivelMaximo=nivelMaximo;
		this.nivelActual=0;
		this.setSeguirLinks(seguirLinks);
		this.listaEnlaces.add(this.url);

		this.frame=frame;
    }


/*Analizado recursivamente a partir de la direccion base*/

/**
 * Constructor que extrae la URI desde frame, el nivel, el numero de niveles
 * y las opciones de seguir links y dominio para llamar al constructor
 * que llena la lista de enlaces 
 * @param	frame	ventana interna con la informacion necesaria para comprobar la URI deseada
 */	
    public Analizador(TAWInternalFrame frame) 
    throws MalformedURLException {
    	// The selected index is used directly as the follow mode, so the list order must match
    	// NO_LINKS..ALL_LINKS. Non-numeric level text throws NumberFormatException.
    	this(  frame.getUrl(), Integer.parseInt(frame.nivel.getText()),
    		frame.links.getSelectedIndex(), frame);
    }

/**
 * Método que dispara el análisis
 * Comienza llamando al método que establecerá las preferencias de javascript
 */
    public void run() {
		  setJavascriptEnabled(Configuracion.enableJavascript);
		analizarSite();
    }

/**
 * Método que para el análisis a proponer
 * pues el campo parado pasará a true haciendo que el siguiente
 * elemento de la lista de links no se comprobara 
 */
	public void parar(){
		this.setParado(true);
	}
/*se encarga de establecer el proceso de comprobación en pausa*/
/**
 * Establece el análisis en pausa lanzando las notificaciones oportunas dependiendo de 
 * si queremos activar esa opción de pausa o desactivarla 
 */	
	public void setPausado(boolean value){
		if(value) pausado=true;
		else{
			pausado=false;
			// Pausing only sets the flag, so it takes effect after the current page. Resuming must
			// notify to wake the wait in analizarSite.
			synchronized (this) {
				this.notify();
			}
		}	
	}
/**
 * Método que retorna el progreso del análisis
 */	
	public double getProgreso() {
		return progreso;
	}
/**
 * Método que establece el progreso del análisis
 */	
	public void setProgreso(double valor) {
		// Adds the fraction of the content length just read. With longitud 2000 and 50 characters,
		// progreso grows by 0.025, which the event shows as 2 percent.
		if (longitud == (-1))
			progreso = -1;
		else
			progreso += valor/longitud;
	}
/**
 * Método que establece el control javascript a las preferencias
 * generales de la aplicación
 */	
	public void setJavascriptEnabled(boolean valor) {
		this.javascriptEnabled=valor;
	}
/**
 * Método que devuelve el valor <i>javascriptEnabled</i>
 */
	public boolean isJavascriptEnabled() {
		return this.javascriptEnabled;
	}
/**
 * Método que trata de abrir una conexión con la última dirección
 * obtenida. Este método nos permite comprobar si la conexión 
 * puede establecerse y si se pide un fichero html y no uno comprimido.
 * En caso de falla manda las correspondientes notificaciones
 */
	private boolean conecta() {
		try {
			conexion = url.openConnection();
			// HttpURLConnection reads http.agent only once, so a later change in Preferencias is
			// sent here.
			conexion.setRequestProperty("User-Agent", System.getProperty("http.agent"));
			// A null content type throws NullPointerException, which is reported below as a
			// connection error, the same as an IOException.
			if(!conexion.getContentType().startsWith("text/html")) {
				notificarPaginaAnalizando(new AnalizadorEvent(this, AnalizadorEvent.ERROR_NO_HTML));
				return false;
			}
			// Keeps the URL the connection reports, which can differ from the requested one after
			// a redirect. Relative links and the visited list use this value.
			url = conexion.getURL();
		} catch(IOException err) {
			notificarPaginaAnalizando(new AnalizadorEvent(this, AnalizadorEvent.ERROR_CONEXION));
			return false;
		} catch(NullPointerException err) {
			notificarPaginaAnalizando(new AnalizadorEvent(this, AnalizadorEvent.ERROR_CONEXION));
			return false;
		}
		return true;
	}

/**
 *  Método que devuelve la URL 
 */
	public URL getURL() {
		return url;
	}
	
/**
 * Método que establece la dirección url
 * @param	url
 */
	public void setURL(URL url) {
		this.url = url;
	}
/**
 * Método que devuelve el fichero generado
 */
	public File getArchivoReporte() {
		return archivoReporte;
	}
    
	// BEGIN get/set: nivel maximo/actual, seguir links/dominio
/*Metodos para asignar el nivel profundidad de análisis*/
/**
 * Método que establece el nivel máximo hasta el cual se llevará a cabo la comprobación. 
 * @param nivel
 */	
	public void setNivelMaximo(int nivel) { 
		nivelMaximo = nivel; 
	}
/**
 * Método que devuelve el valor de nivelMáximo 
 */
	public int getNivelMaximo() { 
		return nivelMaximo; 
	}
/**
 * Método que establece el nivel actual hasta el cual se está llevando a cabo la comprobación. 
 * @param nivel
 */
	public void setNivelActual(int nivel) { 
		nivelActual = nivel; 
	}
/**
 * Método que devuelve el valor de nivelActual
 */
	public int getNivelActual() { 
		return nivelActual; 
	}
/**
 * Método que establece si se deben comprobar todos los links existentes en los documentos
 * encontrados o no. En caso de no establecer el nivel automáticamente a 0. 
 * @param sLinks	opciones posibles [NO_LINKS, FOLDER, DOMAIN, ALL_LINKS]
 */
	public void setSeguirLinks(int sLinks) { 
		seguirLinks = sLinks;
		if( seguirLinks == NO_LINKS)
			this.nivelMaximo=0;
	}
/**
 * Método que devuelve el valor de seguirLinks
 */
	public int getSeguirLinks() { 
		return seguirLinks; 
	}

	// END get/set
	
	// BEGIN get: vector de errores
	public Hashtable getErrores() { return errores; }
/**
 * Método que devuelve respectivamente, el número total de errores 
 * automáticos y manuales detectados correspondientes a cada una de las 3 prioridades de comprobación
 */
	public int getErrores1A() { return errores1A; }
	public int getErrores1M() { return errores1M; }
	public int getErrores2A() { return errores2A; }
	public int getErrores2M() { return errores2M; }
	public int getErrores3A() { return errores3A; }
	public int getErrores3M() { return errores3M; }
	// END get 
	
	/*Obtiene el vector con los links encontrados a partir de la direccion base*/
/**
 * Método qye devuelve el LinkedList de enlaces localizados
 */	
	public LinkedList getListaNivel(){ return listaNivel;}
	/*Recoge los links encontrados en la direccion base*/
/**
 * Método de conversión de los links encontrados a esta forma de direcciones URL 
 * que es mucho más conveniente en este caso. Nos devuelve el objeto URL con las 
 * caracteristicas apuntadas
 */	
 	protected URL getUrlLink(URL base, String links){
		if (links == null)
			return null;

		String uLinks = links.toUpperCase();

		// descarta #
		if (links.indexOf('#') != -1)
			// FIXME: opción de validación de anclas dentro de la misma pagina
			return null;
		// descarta direcciones de correo
		else if (links.indexOf('@') != -1 || uLinks.startsWith("MAILTO"))
			return null;
		// descarta otras opciones
		else if (uLinks.startsWith("FTP"))
			return null;
		else if (uLinks.startsWith("NEWS"))
			return null;
		else if (uLinks.startsWith("TELNET"))
			return null;
		else if (uLinks.startsWith("JAVASCRIPT"))
			return null;
		else if (uLinks.startsWith("HTTPS"))
			return null;
		else {
			return comprobarSeguirLinks(base, links);
		}
	}
/**
 * Método que filtra de la lista de enlaces extraidos aquellos que deberán de ser o 
 * no seguidos, atendiendo a archivos en la misma carpeta o archivos en el dominio. 
 * Opciones: NO_LINKS, FOLDER, DOMAIN o ALL_LINKS; con FOLDER y DOMAIN se descartan
 * los links fuera de la carpeta o del dominio de la página analizada.
 */	
	protected URL comprobarSeguirLinks(URL base, String links){
		try{
			URL testURL=null;
			
			// obtiene la ruta absoluta, usando href si existe
			if (this.base == null)
				testURL = new URL(base, links);
			else
				testURL = new URL(new URL(this.base), links);
			
			// corrige la diferencia entre www.xxx.com y www.xxx.com/
			if(testURL.toString().equals("http://"+testURL.getHost()))
				testURL = new URL(testURL.toString() + "/");
			
			
			// comprueba seguir links
			switch (seguirLinks) {
				case NO_LINKS:
					break;
				case FOLDER:
				  if(!this.url.getFile().equals("")){
					String folder = this.url.toString().substring(0, this.url.toString().lastIndexOf('/') + 1 );
					if (testURL.toString().startsWith(folder) == false )
						testURL = null;
					break;
				  }
				  // sin fichero en la URL se comprueba el dominio
				case DOMAIN: 
					String domain = this.url.getHost();
					if (testURL.getHost().equals(domain) == false )
						testURL = null;
					break;
				case ALL_LINKS: 
					break;
				default:
					break;
			 }
			
			// devuelve la ruta si debe seguirse
				return testURL;

		} catch(MalformedURLException err){	return null;}
	}
	
	
	
/**
 * Método de comprobación de cada una de las expresiones regulares, código HTML extraido de la página
 * ambas cosas son comparadas para ver si el linea de código es adecuado o no y generar un error o no.
 * De todo esto da información la salida por consola. 
 */	
	protected void comprobarEtiqueta(String regExp[] , String texto){
		//el tercer elemento del array regExp es la prioridad de la comprobación
		// A rule holding "__" is a chain: every token but the last must match the tag text, and
		// only the last decides the error. StringTokenizer splits on each '_' character, so none
		// of these expressions may contain '_'.
		if(regExp[EXP_REG].indexOf("__")!= -1){
			StringTokenizer t= new StringTokenizer(regExp[EXP_REG], "__");
			int nTok= t.countTokens();
			RE r=null;
			boolean match= true;
			// Consumes nTok-1 tokens and leaves the last. For "A__B__C" that is 3 tokens: A and B
			// must match, and C is the check.
			while ((t.hasMoreTokens()) && (nTok>1) && match){
				try
					{r= new RE(t.nextToken(), RE.REG_ICASE, new RESyntax(RESyntax.RE_SYNTAX_PERL5_S));
				} catch(REException e) {
					System.err.println("REExpresion: "+e);
					return;}
				nTok--;
				if (!r.isMatch(texto))
					match= false;
				}

			if(!match) return;
			
			try{
                //Aqui se comprueba que si la etiqueta no contiene la expresion regular y 
                //el tipo de expresion regular es -(expresion regular a comprobar es NO)
                //o si la etiqueta contiene la expresion regular y el tipo de expresion regular es +
                //se notifica el error y se almacena.
				r= new RE(t.nextToken(), RE.REG_ICASE, new RESyntax(RESyntax.RE_SYNTAX_PERL5_S));
               // "-" records an error when the expression is absent and "+" when it is present.
               // Any other TIPO_ERROR never records. Matching ignores case and uses Perl5 syntax.
               if (((!r.isMatch(texto)) && regExp[TIPO_ERROR].equals("-"))||((r.isMatch(texto)) && regExp[TIPO_ERROR].equals("+"))) {
						contabilizaError(regExp[PRIORIDAD]);
						guardarError(regExp, texto);
					}

			}catch(REException e){
				System.err.println("REExpresion: "+e);
				return;
			}
		}else{
			RE r = null;
			try { r= new RE(regExp[EXP_REG],RE.REG_ICASE, new RESyntax(RESyntax.RE_SYNTAX_PERL5_S));
			}catch(REException e) {
				 System.err.println("REExpresion: "+e);
				 return;}
			if ((!r.isMatch(texto)&& regExp[TIPO_ERROR].equals("-"))||(r.isMatch(texto) && regExp[TIPO_ERROR].equals("+"))) {
				contabilizaError(regExp[PRIORIDAD]);
				guardarError(regExp, texto);
			}
		}
	}

/**
 * Método que se ocupa de almacenar cada uno de los errores generados por una detección
 * correspondiente a una etiqueta html. Se almacenan en la estructura errores. 
 */	
	protected void guardarError(String regExp[], String texto){
		// errores maps priority ("1A".."3M") to code to a Vector of Problema. Each Problema takes
		// the current numLinea and numEtiqueta, so this must run while the page is being
		// tokenized.
		Hashtable htP= (Hashtable)errores.get(regExp[PRIORIDAD]);
		if (htP==null) htP= new Hashtable();
		Vector v =(Vector)htP.get(regExp[CODIGO]);
		if (v==null) v= new Vector();
		v.addElement( new Problema(numLinea, texto, numEtiqueta, regExp[CODIGO], regExp[PRIORIDAD]));
		htP.put(regExp[CODIGO], v);
		errores.put(regExp[PRIORIDAD], htP);
	}

/**
 * Método que prepara el analizador para la real-
 * diagnosis de las páginas web. En esta inicialización puede prepararse el analizador
 * para detectar sólo los errores de una prioridad, por ejemplo, 1ª prioridad etc... 
 */	
	protected void inicializarAnalizador() {
		errores.clear();
		// TAWDatos.problemas must hold "1M", "2M" and "3M", each code with at least one problem.
		// Otherwise the lookup or elementAt(0) throws.
		clone(errores, TAWDatos.problemas, "1M");
		clone(errores, TAWDatos.problemas, "2M");
		clone(errores, TAWDatos.problemas, "3M");
		errores3A=0;
		errores2A=0;
		errores1A=0;
		errores1M = TAWDatos.general1M;
		errores2M = TAWDatos.general2M;
		errores3M = TAWDatos.general3M;
		numEtiqueta = 0;
		longitud = -1;
		progreso = -1;
	}
/*Elimina los errores clonando la plantilla que se creo al inicio.*/
/**
 * Método que guarda en htNew, bajo la clave s, un clon del primer problema de cada código de htOld
 */		
	private void clone(Hashtable htNew, Hashtable htOld, String s) {
		Hashtable ht = new Hashtable();
		Enumeration enumeration;
		Vector v;
		
		enumeration = ((Hashtable)htOld.get(s)).keys();
		while ( enumeration.hasMoreElements() ) {
			String str= (String)enumeration.nextElement();
			v = (Vector)((Hashtable)htOld.get(s)).get(str);
			Vector vClon= new Vector(1);
			// Only the first problem of each code is copied, and into a new Vector, so problems
			// added during the page never reach the template.
			vClon.add( ((Problema)v.elementAt(0)).clone() );
			ht.put(str, vClon);
		}
		htNew.put(s, ht);
	}

/**
 * Método de actualización de los contadores una vez que han surgido errores en las distintas prioridades 
 */
	protected void contabilizaError(String str) {
		// Unknown priority strings change no counter.
		if(str.equals("1A")) errores1A++;
		if(str.equals("1M")) errores1M++;
		if(str.equals("2A")) errores2A++;
		if(str.equals("2M")) errores2M++;
		if(str.equals("3A")) errores3A++;
		if(str.equals("3M")) errores3M++;

	}

/**
 * Método que establece el estado de <i>parado</i> definido anteriormente 
 */
	public void setParado(boolean param) {
		parado = param;
	}
	
/**
 * Método que lleva a cabo todo el análisis propiamente dicho
 * Esta es la función de respuesta al botón analizar del bucle mayor.
 * El análisis se planteará teniendo en cuenta si es un análisis recursivo o no a
 * la hora de seguir links o no. El algoritmo es el siguiente:
 * Mientras que nivel actual y <= nivel maximo y no hemos parado el análisis
 * ejecuta analizar página que si todo va bien añadirá a listaNivel la lista
 * de links encontrados
 */
	public void analizarSite(){
		// bucle mayor
		while(nivelActual <= nivelMaximo){
			// (re)inicia el analisis por paginas
			ListIterator iterador = listaEnlaces.listIterator();
			// The iterator is never advanced; pages are taken off the front with removeFirst.
			// parado is checked only between pages, so a stop lets the current page finish, and
			// the outer loop still runs to nivelMaximo and fires LAST_PAGE.
			while( ((iterador.hasNext()) && (parado == false)) ){
				setURL((URL)listaEnlaces.removeFirst());
				analizarPagina();
				// Same monitor as the notify in setPausado. The loop re-checks pausado after every
				// wake-up, including an interrupted one.
				synchronized(this){
					while(pausado)
						try{this.wait();}catch(InterruptedException e){};
				}
			}
			// prepara el siguiente nivel
			nivelActual++;
			// Links found at level n become the queue of level n+1.
			listaEnlaces.addAll(listaNivel);
			listaNivel.clear();
		}
		// END: mientras se recorren los niveles
		notificarPaginaAnalizando(new AnalizadorEvent(this, AnalizadorEvent.LAST_PAGE));
		borrarStatusBar();
	}


	
/**
 * Método que lleva a cabo todo el análisis propiamente dicho en su versión para analizar una sola página.
 * Copia la página a un fichero de informe temporal, recoge los enlaces a seguir y
 * llama al método que ha diseñado para encapsular la comprobación de expresiones
 * regulares (comprobarEtiquetas) 
 */
	public boolean analizarPagina() 	{

		// Counts and errores are reset for every page, so events report per-page figures rather
		// than site totals.
		inicializarAnalizador();				
		// While base is null, comprobarSeguirLinks resolves against the page URL. It becomes the
		// page folder below, or a base href later.
		base = null;
		notificarPaginaAnalizando(new AnalizadorEvent(this, AnalizadorEvent.CONECTANDO));
		if(conecta() == false)
			return false;
			
		longitud = conexion.getContentLength();
		if (longitud == -1)
			progreso = -1;
		else
			progreso = 0;
		
		// comprueba ruta correcta
		if(comprobarSeguirLinks(url, "") == null)
			return false;
		
		// comprueba que no fue visitada
		if( listaVisitados.contains(url))
			return false;
	    
		notificarPaginaAnalizando(new AnalizadorEvent(this));
	
		InputStream entrada = null;
		try
		{
			// The informes directory must exist; otherwise createTempFile throws IOException,
			// which is reported as a connection error.
			archivoReporte = File.createTempFile("taw", ".htm", 
			new File(TAWDatos.path + TAWDatos.dir + "informes"));
			archivoReporte.deleteOnExit();
			out = new PrintWriter(new FileOutputStream(archivoReporte), true);

		base= this.url.toString();
		if(base.indexOf(".htm")!=-1)
		    base= base.substring(0, base.lastIndexOf("/") + 1 );

		// Output lags one token behind the parser. Each pass writes the previous whitespace and
		// token before reading new ones, so the last pair is written after the loop and the report
		// reproduces the page.
		String strToken="";
		String espacioBlanco= ""; 

		entrada = conexion.getInputStream();
		HtmlStreamTokenizer st= new HtmlStreamTokenizer(entrada);
		HtmlTag pTag= new HtmlTag();
		// TT_EOF: fin del documento
		while(st.nextToken() != HtmlStreamTokenizer.TT_EOF){
			 // Lets other threads run while a long page is parsed.
			 Thread.yield();
		    try {
				int ttype= st.getTokenType();
				numLinea=st.getLineNumber();
				out.print(espacioBlanco);
				out.print(strToken);
				espacioBlanco= st.getWhiteSpace().toString();
				// texto, comentario o etiqueta
				if(ttype == HtmlStreamTokenizer.TT_TEXT) 
					strToken= st.getStringValue().toString();
				if(ttype == HtmlStreamTokenizer.TT_COMMENT)
					strToken= "<!--"+st.getStringValue()+"-->";
				if(ttype == HtmlStreamTokenizer.TT_TAG){
					strToken= "<"+ st.getStringValue() + ">";
					numEtiqueta++;
					st.parseTag( st.getStringValue(), pTag);
					int pType= pTag.getTagType();
					if (!pTag.isEndTag()) {
						String tagString= pTag.getTagString();
						tagString= tagString.toUpperCase();
						//comprobamos las etiquetas
						Vector v = (Vector)TAWDatos.etiquetas.get(tagString);
						if(v!=null)
							for(int i=0;i<v.size();i++)
								comprobarEtiqueta((String[])v.elementAt(i), strToken);
					}
					// anota la etiqueta base como fundamental
					if ( pType == HtmlTag.T_BASE && !pTag.isEndTag() )
						base = pTag.getParam("href");
					// recoge el enlace del objeto nuevo
					if ( pType == HtmlTag.T_FRAME && !pTag.isEndTag()) {
						
						// Unlike href links, these are queued whatever the level and without
						// checking listaNivel for duplicates.
						URL urlLink = getUrlLink(url, pTag.getParam("src"));
						if ( (urlLink != null) && (listaVisitados.contains(urlLink) == false) )
							listaNivel.add(urlLink);
					}
					// recoge el enlace de la etiqueta (enlace o area)
					if ( (pType == HtmlTag.T_A || pType == HtmlTag.T_AREA) && 
						 pTag.isEndTag() == false && nivelActual < nivelMaximo ) {
						URL urlLink = getUrlLink(url, pTag.getParam("href"));
						if ( (urlLink != null) && (listaVisitados.contains(urlLink) == false)  && 
							 (listaNivel.contains(urlLink) == false) )
							listaNivel.add(urlLink);
						
						
					}
				}
			} catch(HtmlException e) {
				System.err.println("HtmlException: "+e);
				notificarPaginaAnalizando(new AnalizadorEvent(this, AnalizadorEvent.ERROR));
				return false;
			}
			setProgreso(espacioBlanco.length() + strToken.length());
			notificarProgreso(new AnalizadorEvent(this, AnalizadorEvent.PROGRESO));
		}
	    out.print(espacioBlanco);
 	    out.print(strToken);
		out.flush();
   		out.close();
		// A page is marked visited only after it has been read completely, so a failed page can be
		// analyzed again if it is linked later.
		listaVisitados.add(url);
		notificarPaginaAnalizando(new AnalizadorEvent(this, AnalizadorEvent.END_PAGE));
		} 
		catch(IOException e) {
			System.err.println("IOException: " + e);
			e.printStackTrace();
			notificarPaginaAnalizando(new AnalizadorEvent(this, AnalizadorEvent.ERROR_CONEXION));
			return false;
		}
		finally {
			// El informe y la conexión se cierran también cuando la página falla.
			if (out != null)
				out.close();
			try {
				if (entrada != null)
					entrada.close();
			} catch(IOException e) {}
		}
		return true;
	}
	
/**
 * Método que establece el tiempo de <i>status Bar</i>
 */		
	protected void borrarStatusBar(){
		try{
			// Blocks the analyzer thread for 2 s; an interrupt skips clearing the bar.
			Thread.sleep(2000);
			frame.clearStatusBar();
		} catch(InterruptedException e){}
	}
/*Diseño del oyente del evento*/
/**
 * vector que sirve para guardar a los oyentes registrados de este objeto. 
 * @see Vector
 */	
	private Vector listeners= new Vector();
	
	public synchronized void addAnalizadorListener(AnalizadorListener el) {
		listeners.addElement(el); 
	}
	public synchronized void removeAnalizadorListener(AnalizadorListener el) { 
		listeners.remove(el); 
	}
/**
 * Método que prepara la notificación asegurando que será entregada a los oyentes 
 */
	protected synchronized void notificarPaginaAnalizando(AnalizadorEvent ev){
		// Listeners run on the analyzer thread, not on the Swing event thread.
		for (int i= 0; i < listeners.size(); i++)
			((AnalizadorListener)listeners.elementAt(i)).paginaAnalizando(ev);
	}
/**
 * Método que funciona igual que el anterior pero para las notificaciones posteriores al progreso del análisis  
 */
	protected synchronized void notificarProgreso(AnalizadorEvent ev){
		for (int i= 0; i < listeners.size(); i++)
			((AnalizadorListener)listeners.elementAt(i)).progreso(ev);
	}
}
