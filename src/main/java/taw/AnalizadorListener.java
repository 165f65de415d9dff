package taw;

import java.util.EventListener;

/**
 * 
 * Esta clase es una <i>interfaz</i> definida para notificar que un evento 
 * relativo al análisis de las páginas web esta siendo realizado
 * 
 * @see AnalizadorEvent
 */
public interface AnalizadorListener extends EventListener {
/* Método para notificar a la TAW de un nuevo objeto que esta siendo buscado
* según nuestros expresiones regulares */
	void paginaAnalizando(AnalizadorEvent ev);
/* método para notificar del progreso del análisis, no siempre se modifica
*  ya que no todos los servidores proporcionan esta información */	
	void progreso(AnalizadorEvent ev);
}

// Local Variables:
// mode: java
// End:
