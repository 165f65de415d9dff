package taw;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Servidor HTTP de las pruebas en 127.0.0.1: sirve src/test/resources/sitio, cambiando PUERTO
 * por su puerto. Las páginas de /lento/ esperan un permiso de paso antes de responder.
 */
class Servidor {
    static final File raiz = new File("src/test/resources/sitio");
    static final Semaphore paso = new Semaphore(0);
    /** URI de cada petición recibida; absoluta cuando llega a través de un proxy. */
    static final List<String> pedidas = new CopyOnWriteArrayList<>();
    static volatile String agente;
    private static HttpServer servidor;
    static int puerto;

    static synchronized String base() throws IOException {
        // El campo de puerto del proxy admite cuatro cifras
        for (int p = 8123; servidor == null; p++) {
            try {
                servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", p), 0);
                puerto = p;
            } catch (BindException e) {}
        }
        if (servidor.getExecutor() == null) {
            servidor.createContext("/", Servidor::atender);
            servidor.setExecutor(Executors.newCachedThreadPool());
            servidor.start();
        }
        return "http://127.0.0.1:" + puerto;
    }

    static void atender(HttpExchange e) throws IOException {
        String ruta = e.getRequestURI().getPath();
        pedidas.add(e.getRequestURI().toString());
        agente = e.getRequestHeaders().getFirst("User-Agent");
        if (ruta.startsWith("/lento/"))
            paso.acquireUninterruptibly();
        File f = new File(raiz, ruta);
        if (!f.isFile()) {
            e.sendResponseHeaders(404, -1);
            e.close();
            return;
        }
        byte[] datos = Files.readString(f.toPath()).replace("PUERTO", String.valueOf(puerto))
                .getBytes(StandardCharsets.UTF_8);
        e.getResponseHeaders().set("Content-Type", ruta.endsWith(".txt") ? "text/plain" : "text/html");
        e.sendResponseHeaders(200, datos.length);
        e.getResponseBody().write(datos);
        e.close();
    }

    static long veces(String fin) {
        return pedidas.stream().filter(p -> p.endsWith(fin)).count();
    }
}
