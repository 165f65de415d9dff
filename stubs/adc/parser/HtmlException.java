/*
 * Sustituto (stub) de la excepción del analizador HTML externo adc.parser, que ningún registro
 * sirve. Código propio, escrito a partir de quienes lo usan (Analizador, Informe).
 */
package adc.parser;

/**
 * Error al interpretar el texto de una etiqueta.
 */
public class HtmlException extends Exception
{
	public HtmlException(String mensaje)
	{
		super(mensaje);
	}
}
