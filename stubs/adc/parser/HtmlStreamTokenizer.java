/*
 * Sustituto (stub) del analizador léxico HTML externo adc.parser, que ningún registro sirve.
 * Código propio, escrito a partir de quienes lo usan (Analizador, Informe), con sólo los
 * miembros que llaman.
 */
package adc.parser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Divide un documento HTML en textos, etiquetas y comentarios. Cada elemento guarda aparte el
 * espacio en blanco que lo precede, de modo que escribir getWhiteSpace() y después el elemento
 * (una etiqueta entre < >, un comentario entre <!-- -->) reproduce el documento.
 */
public class HtmlStreamTokenizer
{
	public static final int TT_EOF = -1;
	public static final int TT_TEXT = -2;
	public static final int TT_TAG = -3;
	public static final int TT_COMMENT = -4;

	private Reader lector;
	private String texto = null;
	private int pos = 0;
	private int linea = 1;
	private int lineaElemento = 1;
	private int tipo = TT_EOF;
	private StringBuffer espacio = new StringBuffer();
	private StringBuffer valor = new StringBuffer();
	// Tras <script> o <style> el contenido es texto hasta su etiqueta de cierre
	private String cierrePendiente = null;

	public HtmlStreamTokenizer(InputStream entrada)
	{
		this(new InputStreamReader(entrada));
	}

	public HtmlStreamTokenizer(Reader entrada)
	{
		lector = entrada;
	}

	public int nextToken() throws IOException
	{
		if (texto == null)
			leerDocumento();
		espacio.setLength(0);
		valor.setLength(0);
		int inicio = pos;
		while (pos < texto.length() && Character.isWhitespace(texto.charAt(pos)))
			pos++;
		espacio.append(texto, inicio, pos);
		contarLineas(inicio, pos);
		lineaElemento = linea;
		if (pos >= texto.length())
			// El espacio final del documento se entrega como un texto vacío
			return tipo = (espacio.length() > 0) ? TT_TEXT : TT_EOF;

		if (cierrePendiente != null)
		{
			int fin = pos;
			while (fin < texto.length() && !texto.regionMatches(true, fin, cierrePendiente, 0, cierrePendiente.length()))
				fin++;
			cierrePendiente = null;
			if (fin > pos)
				return leerTexto(fin);
		}
		if (texto.startsWith("<!--", pos))
		{
			int fin = texto.indexOf("-->", pos + 4);
			valor.append(texto, pos + 4, (fin == -1) ? texto.length() : fin);
			avanzar((fin == -1) ? texto.length() : fin + 3);
			return tipo = TT_COMMENT;
		}
		if (esInicioEtiqueta(pos))
		{
			int fin = finEtiqueta(pos + 1);
			valor.append(texto, pos + 1, fin);
			avanzar(Math.min(fin + 1, texto.length()));
			String nombre = nombreEtiqueta(valor.toString());
			if (nombre.equals("script") || nombre.equals("style"))
				cierrePendiente = "</" + nombre;
			return tipo = TT_TAG;
		}
		int fin = pos + 1;
		while (fin < texto.length() && !esInicioEtiqueta(fin))
			fin++;
		return leerTexto(fin);
	}

	public int getTokenType()
	{
		return tipo;
	}

	public StringBuffer getWhiteSpace()
	{
		return espacio;
	}

	public StringBuffer getStringValue()
	{
		return valor;
	}

	/**
	 * Línea, contando desde 1, en la que empieza el último elemento leído.
	 */
	public int getLineNumber()
	{
		return lineaElemento;
	}

	/**
	 * Interpreta el texto de una etiqueta, sin sus < >, y deja en tag su nombre, si es de
	 * cierre y sus atributos.
	 */
	public static void parseTag(StringBuffer contenido, HtmlTag tag) throws HtmlException
	{
		String s = contenido.toString();
		int n = s.length();
		int i = 0;
		tag.parametros.clear();
		tag.cierre = (n > 0 && s.charAt(0) == '/');
		if (tag.cierre)
			i++;
		int inicio = i;
		while (i < n && !Character.isWhitespace(s.charAt(i)) && s.charAt(i) != '/')
			i++;
		if (i == inicio)
			throw new HtmlException("Etiqueta sin nombre: <" + s + ">");
		tag.nombre = s.substring(inicio, i);
		while (i < n)
		{
			while (i < n && (Character.isWhitespace(s.charAt(i)) || s.charAt(i) == '/'))
				i++;
			inicio = i;
			while (i < n && !Character.isWhitespace(s.charAt(i)) && s.charAt(i) != '=' && s.charAt(i) != '/')
				i++;
			if (i == inicio)
			{
				i++;
				continue;
			}
			String nombre = s.substring(inicio, i).toLowerCase();
			String dato = "";
			int j = saltarEspacios(s, i);
			if (j < n && s.charAt(j) == '=')
			{
				i = saltarEspacios(s, j + 1);
				if (i < n && (s.charAt(i) == '"' || s.charAt(i) == '\''))
				{
					int cierre = s.indexOf(s.charAt(i), i + 1);
					if (cierre == -1)
						throw new HtmlException("Comillas sin cerrar en <" + s + ">");
					dato = s.substring(i + 1, cierre);
					i = cierre + 1;
				}
				else
				{
					inicio = i;
					while (i < n && !Character.isWhitespace(s.charAt(i)))
						i++;
					dato = s.substring(inicio, i);
				}
			}
			tag.parametros.put(nombre, dato);
		}
	}

	private static int saltarEspacios(String s, int i)
	{
		while (i < s.length() && Character.isWhitespace(s.charAt(i)))
			i++;
		return i;
	}

	private static String nombreEtiqueta(String contenido)
	{
		int i = 0;
		while (i < contenido.length() && !Character.isWhitespace(contenido.charAt(i)) && contenido.charAt(i) != '/')
			i++;
		return contenido.substring(0, i).toLowerCase();
	}

	private void leerDocumento() throws IOException
	{
		StringBuffer sb = new StringBuffer();
		char[] buf = new char[8192];
		int leidos;
		while ((leidos = lector.read(buf)) != -1)
			sb.append(buf, 0, leidos);
		texto = sb.toString();
	}

	private int leerTexto(int fin)
	{
		valor.append(texto, pos, fin);
		avanzar(fin);
		return tipo = TT_TEXT;
	}

	private boolean esInicioEtiqueta(int i)
	{
		if (texto.charAt(i) != '<' || i + 1 >= texto.length())
			return false;
		char c = texto.charAt(i + 1);
		return Character.isLetter(c) || c == '/' || c == '!' || c == '?';
	}

	/**
	 * Posición del '>' que cierra la etiqueta; una comilla abierta tras '=' lo oculta.
	 */
	private int finEtiqueta(int i)
	{
		char comilla = 0;
		char anterior = 0;
		for (; i < texto.length(); i++)
		{
			char c = texto.charAt(i);
			if (comilla != 0)
			{
				if (c == comilla)
					comilla = 0;
			}
			else if ((c == '"' || c == '\'') && anterior == '=')
				comilla = c;
			else if (c == '>')
				return i;
			if (!Character.isWhitespace(c))
				anterior = c;
		}
		return texto.length();
	}

	private void avanzar(int nuevaPos)
	{
		contarLineas(pos, nuevaPos);
		pos = nuevaPos;
	}

	private void contarLineas(int desde, int hasta)
	{
		for (int i = desde; i < hasta; i++)
			if (texto.charAt(i) == '\n')
				linea++;
	}
}
