-- Tables of the directory API's SQL part (connection tracking).
CREATE TABLE connexion (
    id_session VARCHAR(255) NOT NULL PRIMARY KEY,
    personne_id BIGINT NOT NULL,
    code_porteur VARCHAR(50) NOT NULL,
    etablissement_id BIGINT,
    date_connexion TIMESTAMP NOT NULL,
    date_dernier_rafraichissement TIMESTAMP NOT NULL,
    caduque BOOLEAN DEFAULT FALSE NOT NULL
);
