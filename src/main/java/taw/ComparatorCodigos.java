package taw;

import java.util.Comparator;

/*
    Comparador de Problemas. Nos permitirá ordenar el array de problemas 
	cuando añadamos nuevos elementos de tal forma que existirá siempre
	un orden.
	*/

class ComparatorCodigos implements Comparator{
/**
 * Método que compara dos códigos: primero por el número anterior al punto,
 * después por la cifra siguiente al punto, luego por la longitud y por
 * último por el último carácter.
 */
    public int compare(Object o1, Object o2){
	// XmlLoader.ordenarRecomendaciones ordena problemas, que se comparan por su código.
	String codigo1=(o1 instanceof Problema) ? ((Problema) o1).getCodigo() : (String) o1;
	String codigo2=(o2 instanceof Problema) ? ((Problema) o2).getCodigo() : (String) o2;
	// Every code needs a '.', or substring throws. "10.2" sorts after "2.1" because 10-2 is
	// positive.
	int uno=Integer.parseInt(codigo1.substring(0, codigo1.indexOf('.')));
	int dos=Integer.parseInt(codigo2.substring(0, codigo2.indexOf('.')));

	if(uno!=dos)	return uno-dos;

	// The character after the point must be a digit, or parseInt throws.
	uno=Integer.parseInt(String.valueOf(codigo1.charAt(codigo1.indexOf('.')+1)));
	dos=Integer.parseInt(String.valueOf(codigo2.charAt(codigo2.indexOf('.')+1)));

	if(uno!=dos)	return uno-dos;
	// Shorter codes come first at equal prefixes, so "1.1" sorts before "1.10". Equal lengths
	// compare only the last character, so characters in between are ignored.
	if (codigo1.length()!=codigo2.length()) return codigo1.length()-codigo2.length();
	int a=codigo1.length();
	uno=codigo1.charAt(a-1);
	dos=codigo2.charAt(a-1);
	return uno-dos;
    }
}

// Local Variables:
// mode: java
// End:
